/*
 * Presence message with opcode 20 that carries a group registration state and two registration
 * records, labelled A and B. The state starts at Undefined, and GetState turns a stored null back
 * into Undefined. The two records have no default, so they stay null until their setters are
 * called, and they can be set in any order.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGroupRegPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IGroupRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;

public class GroupRegistrationSet extends Presence implements IGroupRegistrationSet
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
	 * The numeric opcode 20 and the GROUPREGISTRATIONSET constant below name the same message
	 * kind, so they must be changed together.
	 */
	public int GetOpCode()
	{
		return 20;
	}

	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.GROUPREGISTRATIONSET;
	}

	

	private EnumGroupRegPresenceState state = EnumGroupRegPresenceState.Undefined;
	private IRegistrationInfo regAInfo;
	private IRegistrationInfo regBInfo;

	/**
	 * The assert runs only when assertions are enabled; without them a null is stored here, and
	 * GetState then reports Undefined.
	 */
	public void SetState(EnumGroupRegPresenceState value)
	{
		assert(value != null) : "We don't support setting enums to null on messages!";
		state=value;
	}

	public EnumGroupRegPresenceState GetState()
	{
		return this.state==null ? EnumGroupRegPresenceState.Undefined : this.state;
	}

	public void SetRegAInfo(IRegistrationInfo value)
	{
		regAInfo=value;
	}

	public IRegistrationInfo GetRegAInfo()
	{
		return this.regAInfo;
	}

	public void SetRegBInfo(IRegistrationInfo value)
	{
		regBInfo=value;
	}

	public IRegistrationInfo GetRegBInfo()
	{
		return this.regBInfo;
	}

	
}
