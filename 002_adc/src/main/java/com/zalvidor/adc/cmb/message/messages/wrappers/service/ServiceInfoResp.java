/*
 * Encodes and wraps the service-info response: a name, a start time, a hostname, an IP address, a
 * version and whether the service runs on the broker. EncodeFlatBuffer creates the four strings
 * first and the table last, because FlatBuffers needs strings finished before a table refers to
 * them. DecodeFlatBuffer wraps a parsed table, and each getter reads its field from the buffer
 * when called.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IServiceInfoResp;

public class ServiceInfoResp extends Service
						      implements IServiceInfoResp
{
	public static int EncodeFlatBuffer(IServiceInfoResp theMsg, FlatBufferBuilder fb)
	{
		// Each string is written only when non-null. A null string leaves its offset at 0, so that
		// field is left unset in the table.
		int nameOffset = 0;
		if(theMsg.GetName() != null)
		{
			nameOffset = fb.createString(theMsg.GetName());
		}

		int hostnameOffset = 0;
		if(theMsg.GetHostname() != null)
		{
			hostnameOffset = fb.createString(theMsg.GetHostname());
		}

		int ipAddressOffset = 0;
		if(theMsg.GetIpAddress() != null)
		{
			ipAddressOffset = fb.createString(theMsg.GetIpAddress());
		}

		int versionOffset = 0;
		if(theMsg.GetVersion() != null)
		{
			versionOffset = fb.createString(theMsg.GetVersion());
		}

		// The start time and the broker flag are scalars stored inline in the table, so they need
		// no earlier step.
		int offset = 
			com.zalvidor.adc.cmb.message.messages.raw.service.ServiceInfoResp.
			  createServiceInfoResp(fb,
				  					nameOffset,
				  					theMsg.GetStartTime(),
				  					hostnameOffset,
				  					ipAddressOffset,
				  					versionOffset,
				  					theMsg.GetRunningOnBroker());

		return offset;
	}
	public static ServiceInfoResp 
	                          DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.service.ServiceInfoResp theMsg)
	{
		ServiceInfoResp output = null;
		if(theMsg != null)
		{
			output = new ServiceInfoResp();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	// Private Data Members
	private com.zalvidor.adc.cmb.message.messages.raw.service.ServiceInfoResp
	                                                   theWrappedMsg;
	
	// Private Methods
	private ServiceInfoResp()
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
		// A fixed opcode that pairs with OpCodes.SERVICEINFORESP returned below.
		return 27;
	}
	@Override
	public OpCodes GetOpCodeEnum()
	{
		return OpCodes.SERVICEINFORESP;
	}
	
	@Override
	public String GetName()
	{
		return theWrappedMsg.name();
	}
	
	@Override
	public long GetStartTime()
	{
		return theWrappedMsg.startTime();
	}
	
	@Override
	public String GetHostname()
	{
		return theWrappedMsg.hostname();
	}
	
	@Override
	public String GetIpAddress()
	{
		return theWrappedMsg.ipAddress();
	}
	
	@Override
	public String GetVersion()
	{
		return theWrappedMsg.version();
	}
	@Override
	public boolean GetRunningOnBroker()
	{
		return theWrappedMsg.runningOnBroker();
	}
}
