/*
 * Wraps a config query response, which carries one optional nested ConfigValue, as a message with
 * op code 11 and union tag 4. Encoding hands the value to ConfigValue before building this table.
 * Reading the data decodes the nested table into a new ConfigValue wrapper each time.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigQueryResponse;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigValue;

public class ConfigQueryResponse extends Config implements IConfigQueryResponse {


	public static int EncodeFlatBuffer(IConfigQueryResponse theMsg, FlatBufferBuilder fb)
	{
		// Fields
		int dataOffset = 0;
		IConfigValue data  = theMsg.GetData();
		
		// Data is optional here: when it is null, offset 0 is passed and the response is written
		// without a value.
		if (data != null)
		{
			// The nested value must be fully built before createConfigQueryResponse starts this
			// table.
			dataOffset = ConfigValue.EncodeFlatBuffer(theMsg.GetData(), fb);
		}

		// Definition
		int offset = com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQueryResponse.createConfigQueryResponse(fb, dataOffset);

		return offset;
	}

	/**
	 * Returns null for a null table. Otherwise the wrapper shares the caller's buffer rather than
	 * copying it.
	 */
	public static ConfigQueryResponse DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQueryResponse theMsg)
	{
		ConfigQueryResponse output = null;
		
		if (theMsg != null)
		{
			output = new ConfigQueryResponse();
			output.theWrappedMsg = theMsg;
		}
		
		return output;
	}

	private com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQueryResponse theWrappedMsg;

	private ConfigQueryResponse()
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
		return 11;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.CONFIGQUERYRESPONSE;
	}
	
	@Override
	public IConfigValue GetData()
	{
		// Every call creates a distinct wrapper around the same nested table, so two calls return
		// unequal references unless DoEquals compares contents.
		return ConfigValue.DecodeFlatBuffer(theWrappedMsg.data());
	}
	
}
