/*
 * Base for the three registration messages. They share one outer FlatBuffers table holding the
 * client service address, registration type and target id, plus a union body chosen by a type
 * byte: 1 request, 2 response, 3 end. Encoding builds the address vector and the subclass body
 * before the outer table. Decoding picks the subclass from the type byte, lets it wrap the body
 * table, then stores the outer table in this class's own field. A decoded object therefore reads
 * shared fields from the outer table and subclass fields from the body.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.callregistration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.EnumRegistrationType;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistration;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistrationEnd;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistrationRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistrationResponse;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

/***
 *	Wrapper class for the CallRegistration message from a RAW FlatBuffer message.
 */
public abstract class CallRegistration extends CmbMessage implements ICallRegistration
{
	public static int EncodeFlatBuffer(ICallRegistration theMsg, FlatBufferBuilder fb)
	{

		byte[]clientServiceAddress = theMsg.GetClientServiceAddress();
		int clientServiceAddressOffset = 0;
		if(clientServiceAddress != null)
		{
			// Elements are one byte with one-byte alignment. Bytes are added last to first because
			// the builder writes backwards, which keeps the original order in the buffer.
			fb.startVector(1, clientServiceAddress.length, 1);
			
			//Populate the vector
			for (int i = clientServiceAddress.length - 1; i >= 0; --i) {
			    fb.addByte(clientServiceAddress[i]);
			}
			
			clientServiceAddressOffset = fb.endVector();
		}
		
		// Body type: 1 = request, 2 = response, 3 = end
		int registrationBody = 0;
		byte registrationBodyType = theMsg.GetRegistrationBodyType();
		// Each cast requires theMsg to also implement the matching subinterface, or a
		// ClassCastException is thrown. Any other type byte leaves the body offset at 0 but is
		// still written as the type.
		switch(registrationBodyType)
		{
		case 1:
			registrationBody = CallRegistrationRequest.EncodeFlatBuffer((ICallRegistrationRequest)theMsg, fb);
			break;
		case 2:
			registrationBody = CallRegistrationResponse.EncodeFlatBuffer((ICallRegistrationResponse)theMsg, fb);
			break;
		case 3:
			registrationBody = CallRegistrationEnd.EncodeFlatBuffer((ICallRegistrationEnd)theMsg, fb);
			break;
		}
		
		// Built last, because the vector and body offsets must already exist before this table
		// starts.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistration.createCallRegistration(
			fb, 
			clientServiceAddressOffset, 
			(byte)theMsg.GetRegistrationType().ordinal(), 
			theMsg.GetTargetId(), 
			registrationBodyType, 
			registrationBody); 
		
		return offset;
	}
	
	public static CallRegistration DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistration theMsg)
	{
		CallRegistration output = null;
		
		// For each known type, an empty raw body object is passed to registrationBody, which
		// points it at the union's table. An unknown type leaves output null, and the method
		// returns null.
		switch(theMsg.registrationBodyType())
		{
		case 1:
			com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationRequest theRequest = new com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationRequest();
			output = CallRegistrationRequest.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationRequest)theMsg.registrationBody(theRequest));
			break;
		case 2:
			com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationResponse theResponse = new com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationResponse();
			output = CallRegistrationResponse.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationResponse)theMsg.registrationBody(theResponse));
			break;
		case 3:
			com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationEnd theEnd = new com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationEnd();
			output = CallRegistrationEnd.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistrationEnd)theMsg.registrationBody(theEnd));
			break;
		}
		
		if(output != null)
		{
			// Assigns this class's private field, which is separate from the same-named field in
			// each subclass that holds the body; the shared getters below read only this one.
			output.theWrappedMsg = theMsg;
		}		
		
		return output;
	}
	
	/**
	 * The outer table that the shared getters read from.
	 */
	private com.zalvidor.adc.cmb.message.messages.raw.callregistration.CallRegistration theWrappedMsg;
	
	
	/***
	 * Protected constructor.  Public users should call DecodeFlatBuffer.
	 */
	protected CallRegistration()
	{
		
	}
	
	@Override
	public ICmbMessage.Categories GetCategory() {
		return ICmbMessage.Categories.CALLREGISTRATION;
	}

	@Override
	public byte[] GetClientServiceAddress() {
		// Copies the address into a fresh array; when none is stored the length is 0 and an empty
		// array is returned.
		byte []output = new byte[theWrappedMsg.clientServiceAddressLength()];
		
		for(int i=0; i<output.length; i++)
		{
			output[i] = theWrappedMsg.clientServiceAddress(i);
		}

		return output;
	}

	@Override
	public EnumRegistrationType GetRegistrationType() {
		return EnumRegistrationType.GetEnum(theWrappedMsg.registrationType());
	}

	@Override
	public int GetTargetId() {
		return theWrappedMsg.targetId();
	}
}
