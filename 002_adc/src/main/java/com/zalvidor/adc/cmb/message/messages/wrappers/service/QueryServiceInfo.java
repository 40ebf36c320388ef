/*
 * Encodes and wraps the query-service-info service message, which has no fields. EncodeFlatBuffer
 * writes an empty table, and DecodeFlatBuffer wraps a parsed one or returns null for a null table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IQueryServiceInfo;

public class QueryServiceInfo extends Service
							   implements IQueryServiceInfo 
{
	public static int EncodeFlatBuffer(IQueryServiceInfo theMsg, FlatBufferBuilder fb)
	{
		// Nothing is added between start and end, so the result is an empty table.
		// Service.EncodeFlatBuffer stores its offset as the service body.
		com.zalvidor.adc.cmb.message.messages.raw.service.QueryServiceInfo.
		  startQueryServiceInfo(fb);
		
		int offset = 
			com.zalvidor.adc.cmb.message.messages.raw.service.QueryServiceInfo.
			  endQueryServiceInfo(fb);

		return offset;
	}
	public static QueryServiceInfo 
	                          DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.service.QueryServiceInfo theMsg)
	{
		QueryServiceInfo output = null;
		if(theMsg != null)
		{
			// The constructor is private, so this is the only way an instance is made, and its
			// wrapped table is never null.
			output = new QueryServiceInfo();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	// Private Data Members
	private com.zalvidor.adc.cmb.message.messages.raw.service.QueryServiceInfo theWrappedMsg;
	
	// Private Methods
	private QueryServiceInfo()
	{
		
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
		return 24;
	}
	@Override
	public OpCodes GetOpCodeEnum()
	{
		return OpCodes.QUERYSERVICEINFO;
	}
	
}
