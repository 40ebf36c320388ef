/*
 * Wraps a config set request, which carries one nested ConfigValue, as a message with op code 12
 * and union tag 2. Encoding builds the value before this table, and reading decodes the nested
 * table into a fresh wrapper each time. Unlike the query response, the data here is declared
 * required.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigSetRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigValue;

public class ConfigSetRequest extends Config implements IConfigSetRequest {


	public static int EncodeFlatBuffer(IConfigSetRequest theMsg, FlatBufferBuilder fb)
	{
		// Fields
		int dataOffset = 0;
		IConfigValue data  = theMsg.GetData();
		// The assert runs only when assertions are enabled. Without them, null data falls through
		// to offset 0 and the request is written with no value.
		assert(data != null): "The field data is required!";

		
		if (data != null)
		{
			// GetData is called again instead of reusing data, so the interface getter runs twice
			// per encode.
			dataOffset = ConfigValue.EncodeFlatBuffer(theMsg.GetData(), fb);
		}

		// Definition
		int offset = com.zalvidor.adc.cmb.message.messages.raw.config.ConfigSetRequest.createConfigSetRequest(fb, dataOffset);

		return offset;
	}

	/**
	 * Returns null for a null table. Only this method creates the wrapper, since the constructor
	 * is private.
	 */
	public static ConfigSetRequest DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.config.ConfigSetRequest theMsg)
	{
		ConfigSetRequest output = null;
		
		if (theMsg != null)
		{
			output = new ConfigSetRequest();
			output.theWrappedMsg = theMsg;
		}
		
		return output;
	}

	private com.zalvidor.adc.cmb.message.messages.raw.config.ConfigSetRequest theWrappedMsg;

	private ConfigSetRequest()
	{
	}


	@Override
	public boolean equals(Object rhs) {
		return DoEquals(rhs);
	}

	@Override
	public String toString() {
		return DoToString();
	}

	
	//------------------------------------------------------------------------
	// Properties:
	//------------------------------------------------------------------------
	
	@Override
	public int GetOpCode() {
		return 12;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.CONFIGSETREQUEST;
	}
	
	@Override
	public IConfigValue GetData()
	{
		// Returns a new wrapper on each call, or null when the decoder is given null.
		return ConfigValue.DecodeFlatBuffer(theWrappedMsg.data());
	}
	
}
