/*
 * Holds a presence state plus two registration records, A and B. It does not extend Presence, so
 * it has no opcode or category of its own. The state starts at Undefined, and a stored null reads
 * back as Undefined. Both records stay null until their setters are called.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.ISuPresenceInfo;

public class SuPresenceInfo implements ISuPresenceInfo
{
	public boolean equals(Object rhs)
	{
		return DoEquals(rhs);
	}
	
	public String toString()
	{
		return DoToString();
	}

	private EnumPresenceState state = EnumPresenceState.Undefined;
	private IRegistrationInfo regAInfo;
	private IRegistrationInfo regBInfo;

	/**
	 * Without assertions enabled, a null passes through and is stored; GetState masks it as
	 * Undefined.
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
