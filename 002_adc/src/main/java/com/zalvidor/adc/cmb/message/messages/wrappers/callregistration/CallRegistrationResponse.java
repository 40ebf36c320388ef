/*
 * Registration response body that carries a success flag and an audio port. Encoding writes only
 * this body table, which CallRegistration.EncodeFlatBuffer builds before the outer table. Decoding
 * wraps the body that CallRegistration.DecodeFlatBuffer extracted for type byte 2, after which
 * that method attaches the shared outer table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.callregistration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistrationResponse;

/***
 *	Wrapper class for the CallRegistrationResponse message from a RAW FlatBuffer message.
 */
public class CallRegistrationResponse extends CallRegistration implements ICallRegistrationResponse
{
	
	public static int EncodeFlatBuffer(ICallRegistrationResponse theMsg, FlatBufferBuilder fb)
	{
		// Both values are scalars, so the table can be created in one call without building any
		// child objects first.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationResponse.createCallRegistrationResponse(
			fb, 
			theMsg.GetIsSuccessful(), 
			theMsg.GetAudioPort()); 
		
		return offset;
	}
	
	public static CallRegistrationResponse DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationResponse theMsg)
	{
		CallRegistrationResponse output = null;
		
		if(theMsg != null)
		{
			output = new CallRegistrationResponse();
			// Stores the body table in this class's own field; the base class's same-named field
			// holds the outer table.
			output.theWrappedMsg = theMsg;
		}
		
		
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationResponse theWrappedMsg;

	
	
	/***
	 * Private constructor.  Public users should call DecodeFlatBuffer.
	 */
	private CallRegistrationResponse()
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
		// Numeric form kept in step with the CALLREGISTRATIONRESPONSE value returned by
		// GetOpCodeEnum.
		return 9;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.CALLREGISTRATIONRESPONSE;
	}

	@Override
	public boolean GetIsSuccessful() {
		// Read from the body table on each call.
		return theWrappedMsg.isSuccessful();
	}

	@Override
	public int GetAudioPort() {
		return theWrappedMsg.audioPort();
	}

}
