/*
 * Wraps the config query table, whose only content is one optional fields string, as a message
 * with op code 10 and union tag 3. Encoding writes the string and then the table. Decoding keeps
 * the raw table, and GetFields reads from it.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigQuery;

public class ConfigQuery extends Config implements IConfigQuery {


	public static int EncodeFlatBuffer(IConfigQuery theMsg, FlatBufferBuilder fb)
	{
		// Fields
		int fieldsOffset = 0;
		// A null string leaves offset 0, so the table is written without that field. The string
		// has to be created before createConfigQuery opens the table.
		if (theMsg.GetFields() != null)
		{
			fieldsOffset = fb.createString(theMsg.GetFields());
		}
		
		// Definition
		int offset = com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQuery.createConfigQuery(fb, fieldsOffset);

		return offset;
	}

	/**
	 * A null table yields null rather than an empty wrapper, so callers must check the result.
	 */
	public static ConfigQuery DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQuery theMsg)
	{
		ConfigQuery output = null;
		
		if (theMsg != null)
		{
			output = new ConfigQuery();
			output.theWrappedMsg = theMsg;
		}
		
		return output;
	}

	private com.zalvidor.adc.cmb.message.messages.raw.config.ConfigQuery theWrappedMsg;

	private ConfigQuery()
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
		return 10;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.CONFIGQUERY;
	}
	
	@Override 
	public java.lang.String GetFields()
	{
			// Reads from the wrapped table on every call, so the value stays tied to the decoded
			// buffer.
			return theWrappedMsg.fields();
	}
	
}
