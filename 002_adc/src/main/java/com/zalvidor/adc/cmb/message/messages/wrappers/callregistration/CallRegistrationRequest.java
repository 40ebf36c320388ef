/*
 * Registration request body that carries an audio port. Encoding writes only this body table, and
 * CallRegistration.EncodeFlatBuffer builds it before the outer table. Decoding wraps the body that
 * CallRegistration.DecodeFlatBuffer extracted for type byte 1 and then completes with the outer
 * table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.callregistration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistrationRequest;

/***
 *	Wrapper class for the CallRegistrationRequest message from a RAW FlatBuffer message.
 */
public class CallRegistrationRequest extends CallRegistration implements ICallRegistrationRequest
{
	public static int EncodeFlatBuffer(ICallRegistrationRequest theMsg, FlatBufferBuilder fb)
	{
		// Writes the body table only. The address, registration type and target id go into the
		// outer table written by CallRegistration.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationRequest.createCallRegistrationRequest(
			fb, 
			theMsg.GetAudioPort()); 
		
		return offset;
	}
	
	public static CallRegistrationRequest DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationRequest theMsg)
	{
		CallRegistrationRequest output = null;
		
		if(theMsg != null)
		{
			output = new CallRegistrationRequest();
			// Stores the body table in this class's own field; the base class's same-named field
			// holds the outer table.
			output.theWrappedMsg = theMsg;
		}
		
		
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationRequest theWrappedMsg;

	
	
	/***
	 * Private constructor.  Public users should call DecodeFlatBuffer.
	 */
	private CallRegistrationRequest()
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
		// Numeric form kept in step with the CALLREGISTRATIONREQUEST value returned by
		// GetOpCodeEnum.
		return 8;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.CALLREGISTRATIONREQUEST;
	}

	@Override
	public int GetAudioPort() {
		// Read from the body table, not the outer one.
		return theWrappedMsg.audioPort();
	}

}
