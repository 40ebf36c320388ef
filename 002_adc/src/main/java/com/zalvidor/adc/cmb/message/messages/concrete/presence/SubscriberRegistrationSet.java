/*
 * Presence message with opcode 22 that carries a presence state and a single registration record.
 * The state starts at Undefined, and GetState maps a null field back to Undefined. The record is
 * null until SetRegInfo is called.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.ISubscriberRegistrationSet;

public class SubscriberRegistrationSet extends Presence implements ISubscriberRegistrationSet
{
	public boolean equals(Object rhs)
	{
		return DoEquals(rhs);
	}
	
	public String toString()
	{
		return DoToString();
	}

	/**
	 * Opcode 22 pairs with the SUBSCRIBERREGISTRATIONSET constant below, so the two must change
	 * together.
	 */
	public int GetOpCode()
	{
		return 22;
	}

	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.SUBSCRIBERREGISTRATIONSET;
	}

	

	private EnumPresenceState state = EnumPresenceState.Undefined;
	private IRegistrationInfo regInfo;

	/**
	 * With assertions disabled, SetState(null) stores null, and GetState then returns Undefined
	 * instead.
	 */
	public void SetState(EnumPresenceState value)
	{
		assert(value != null) : "We don't support setting enums to null on messages!";
		state=value;
	}

	public EnumPresenceState GetState()
	{
		return this.state==null ? EnumPresenceState.Undefined : this.state;
	}

	public void SetRegInfo(IRegistrationInfo value)
	{
		regInfo=value;
	}

	public IRegistrationInfo GetRegInfo()
	{
		return this.regInfo;
	}

}
