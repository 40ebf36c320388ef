package com.zalvidor.adc.cmb.message.messages.wrappers.callregistration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistrationEnd;

/**
 * Marks the end of a call registration. Its body table has no fields, so encoding only starts and
 * ends an empty table, and the class adds nothing but its opcode to the shared fields from
 * CallRegistration. CallRegistration.DecodeFlatBuffer calls DecodeFlatBuffer here and then sets
 * the inherited outer table.
 */
public class CallRegistrationEnd extends CallRegistration implements ICallRegistrationEnd
{

	public static int EncodeFlatBuffer(ICallRegistrationEnd theMsg, FlatBufferBuilder fb)
	{
		// Start and end must be paired, with no other object begun between them; the result is the
		// offset of an empty table.
		com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationEnd.startCallRegistrationEnd(fb);
		int offset = com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationEnd.endCallRegistrationEnd(fb);
		
		return offset;
	}
	
	public static CallRegistrationEnd DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationEnd theMsg)
	{
		CallRegistrationEnd output = null;
		
		if(theMsg != null)
		{
			output = new CallRegistrationEnd();
			// Holds the body table; the inherited outer table is assigned separately by the
			// caller.
			output.theWrappedMsg = theMsg;
		}
		
		
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationEnd theWrappedMsg;

	
	
	/***
	 * Private constructor.  Public users should call DecodeFlatBuffer.
	 */
	private CallRegistrationEnd()
	{
		
	}
	
	

	/*
	 * Overrides the equals method.
	 */
	@Override
	public boolean equals(Object rhs)
	{
		return DoEquals(rhs);
	}

	/*
	 * Overrides the toString method.
	 */
	@Override
	public String toString()
	{
		return DoToString();
	}
	
	@Override
	public int GetOpCode() {
		// Numeric form kept in step with the CALLREGISTRATIONEND value returned by GetOpCodeEnum.
		return 7;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.CALLREGISTRATIONEND;
	}

}
