/*
 * Converts a subscriber registration-set presence message between its interface form and a
 * FlatBuffers table. EncodeFlatBuffer writes any message implementing the interface into a
 * builder. DecodeFlatBuffer wraps an already parsed table, and the getters then read straight from
 * the buffer. The constructor is private, so instances come only from DecodeFlatBuffer and the
 * wrapped table is set whenever a getter runs.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.ISubscriberRegistrationSet;

public class SubscriberRegistrationSet extends Presence 
									   implements ISubscriberRegistrationSet
{
	public static int EncodeFlatBuffer(ISubscriberRegistrationSet theMsg, FlatBufferBuilder fb)
	{
		// The registration info is a nested table, so it must be finished before the outer table
		// is begun. The offset stays 0 when there is no info.
		int regInfoOffset = 0;
		IRegistrationInfo regInfo = theMsg.GetRegInfo();
		if(regInfo != null)
		{
			regInfoOffset = RegistrationInfo.EncodeFlatBuffer(theMsg.GetRegInfo(), fb);
		}
		
		// The state is written as its enum ordinal in a byte. GetState maps that byte back through
		// EnumPresenceState.GetEnum, so reordering the enum's constants changes what is encoded.
		int offset = 
			com.zalvidor.adc.cmb.message.messages.raw.presence.SubscriberRegistrationSet.
			  createSubscriberRegistrationSet(fb,
				  							  (byte)theMsg.GetState().ordinal(),
				  							  regInfoOffset);

		return offset;
	}
	public static SubscriberRegistrationSet 
	                          DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.presence.SubscriberRegistrationSet theMsg)
	{
		SubscriberRegistrationSet output = null;
		// A null table gives null, not an empty wrapper.
		if(theMsg != null)
		{
			output = new SubscriberRegistrationSet();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}

	
	
	// Private data members
	private com.zalvidor.adc.cmb.message.messages.raw.presence.SubscriberRegistrationSet theWrappedMsg;
	
	// Private 
	private SubscriberRegistrationSet()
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
		return 22;
	}
	@Override
	public OpCodes GetOpCodeEnum()
	{
		return OpCodes.SUBSCRIBERREGISTRATIONSET;
	}
	
	@Override
	public EnumPresenceState GetState() 
	{
		return EnumPresenceState.GetEnum(theWrappedMsg.state());
	}
	
	@Override
	public IRegistrationInfo GetRegInfo() 
	{
		return RegistrationInfo.DecodeFlatBuffer(theWrappedMsg.regInfo());
	}
}
