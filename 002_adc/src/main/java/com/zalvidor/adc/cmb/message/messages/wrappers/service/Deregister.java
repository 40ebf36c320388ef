/*
 * Encodes and wraps the deregister service message, which carries no fields of its own.
 * EncodeFlatBuffer writes an empty table, and DecodeFlatBuffer wraps a parsed one or returns null
 * for a null table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IDeregister;

public class Deregister extends Service
					    implements IDeregister
{
	public static int EncodeFlatBuffer(IDeregister theMsg, FlatBufferBuilder fb)
	{
		// The start/end pair produces a table with no fields. The returned offset is what
		// Service.EncodeFlatBuffer stores as the body.
		com.zalvidor.adc.cmb.message.messages.raw.service.Deregister.startDeregister(fb);
		
		int offset = 
			com.zalvidor.adc.cmb.message.messages.raw.service.Deregister.
			  endDeregister(fb);

		return offset;
	}
	public static Deregister 
	                          DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.service.Deregister theMsg)
	{
		Deregister output = null;
		if(theMsg != null)
		{
			output = new Deregister();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}

	// Private Data Members
	private com.zalvidor.adc.cmb.message.messages.raw.service.Deregister 
	                                                  theWrappedMsg;
	
	// Private 
	private Deregister()
	{
		// Nothing to do...
	}
	
	// Override equals/toString
	@Override
	public boolean equals(Object rhs)
	{
		return DoEquals(rhs);
	}
	
	@Override
	public String toString()
	{
		return DoToString();
	}
	
	@Override
	public int GetOpCode() 
	{
		// A fixed opcode that pairs with OpCodes.DEREGISTER returned below.
		return 23;
	}
	@Override
	public OpCodes GetOpCodeEnum()
	{
		return OpCodes.DEREGISTER;
	}
}
