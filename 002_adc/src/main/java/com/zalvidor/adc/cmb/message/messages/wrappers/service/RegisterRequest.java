/*
 * Encodes and wraps the register-request service message, whose only field is a reason.
 * EncodeFlatBuffer stores the reason as its enum ordinal in a byte. GetReason maps that byte back
 * through RegisterRequestReason.GetEnum, so reordering the enum's constants changes what is
 * written and read.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IRegisterRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.RegisterRequestReason;

public class RegisterRequest extends Service
							  implements IRegisterRequest
{
	public static int EncodeFlatBuffer(IRegisterRequest theMsg, FlatBufferBuilder fb)
	{
		int offset = 
			com.zalvidor.adc.cmb.message.messages.raw.service.RegisterRequest.
			  createRegisterRequest(fb,
				  					(byte)theMsg.GetReason().ordinal());

		return offset;
	}
	public static RegisterRequest 
	                          DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.service.RegisterRequest theMsg)
	{
		RegisterRequest output = null;
		// A null table gives null rather than a wrapper.
		if(theMsg != null)
		{
			output = new RegisterRequest();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	// Private Data Members
	private com.zalvidor.adc.cmb.message.messages.raw.service.RegisterRequest 
	                                                 theWrappedMsg;
	
	// Private Methods
	private RegisterRequest()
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
		return 26;
	}
	@Override
	public OpCodes GetOpCodeEnum()
	{
		return OpCodes.REGISTERREQUEST;
	}
	
	@Override
	public RegisterRequestReason GetReason()
	{
		// The byte is converted again on every call; nothing is cached.
		return RegisterRequestReason.GetEnum(theWrappedMsg.reason());
	}
}
