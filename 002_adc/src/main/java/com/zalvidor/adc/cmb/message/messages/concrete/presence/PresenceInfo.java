/*
 * Presence message with opcode 21 that reports one registration record together with a presence
 * state and a unit type. Both enums start at Undefined and read back as Undefined if a null was
 * stored while assertions were off. The registration record is null until SetRegInfo is called.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;

public class PresenceInfo extends Presence implements IPresenceInfo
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
	 * Opcode 21 and PRESENCEINFO name the same message kind, so they must change together.
	 */
	public int GetOpCode()
	{
		return 21;
	}

	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.PRESENCEINFO;
	}

	

	private EnumPresenceState state = EnumPresenceState.Undefined;
	private IRegistrationInfo regInfo;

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

	
	
	private EnumUnitTypes unitType = EnumUnitTypes.Undefined;
	

	/**
	 * As with SetState, the assert is skipped when assertions are disabled, so a null can reach
	 * the field; GetUnitType then reports Undefined.
	 */
	public void SetUnitType(EnumUnitTypes value)
	{
		assert(value != null) : "We don't support setting enums to null on messages!";
		unitType=value;
	}

	public EnumUnitTypes GetUnitType()
	{
		return this.unitType==null ? EnumUnitTypes.Undefined : this.unitType;
	}

	
}
