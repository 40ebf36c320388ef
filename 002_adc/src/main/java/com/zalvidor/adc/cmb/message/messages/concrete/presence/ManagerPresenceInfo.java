/*
 * Presence message with opcode 32 that describes a manager: its presence state, system info,
 * per-system connection states, gateway status and mode, and a CapMax system info record. Each
 * enum field starts at Undefined, and its getter turns a stored null into Undefined. The object
 * and array fields have no default and are returned exactly as stored, so they are null until set.
 * The fields are independent of each other, so the setters can be called in any order.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayMode;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.SystemConnectionState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ICapMaxSystemInfo;

public class ManagerPresenceInfo extends Presence implements IManagerPresenceInfo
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
	 * Opcode 32 pairs with the MANAGERPRESENCEINFO constant below, so the two must change
	 * together.
	 */
	public int GetOpCode()
	{
		return 32;
	}

	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.MANAGERPRESENCEINFO;
	}

	

	private EnumPresenceState state = EnumPresenceState.Undefined;
	private ISystemInfo systemInfo;
	/**
	 * The array is held by reference, so later edits the caller makes to its elements show up in
	 * this message.
	 */
	private SystemConnectionState[] connectionStates;

	public void SetState(EnumPresenceState value)
	{
		assert(value != null) : "We don't support setting enums to null on messages!";
		state=value;
	}

	public EnumPresenceState GetState()
	{
		return this.state==null ? EnumPresenceState.Undefined : this.state;
	}

	public void SetSystemInfo(ISystemInfo value)
	{
		systemInfo=value;
	}

	public ISystemInfo GetSystemInfo()
	{
		return this.systemInfo;
	}

	/**
	 * With assertions disabled a null array is accepted, and unlike the enum getters,
	 * GetConnectionStates returns that null instead of a default.
	 */
	public void SetConnectionStates(SystemConnectionState[] value)
	{
		assert(value != null) : "We don't support setting enums to null on messages!";
		connectionStates=value;
	}

	public SystemConnectionState[] GetConnectionStates()
	{
		return this.connectionStates;
	}

	
	private EnumGatewayStatus gatewayStatus = EnumGatewayStatus.Undefined;
 

	public void SetGatewayStatus(EnumGatewayStatus value)
	{
		assert(value != null) : "We don't support setting enums to null on messages!";
		gatewayStatus=value;
	}

	/**
	 * This null check covers the case where assertions are off; for example,
	 * SetGatewayStatus(null) run without -ea leaves the field null, and this getter then returns
	 * Undefined.
	 */
	public EnumGatewayStatus GetGatewayStatus()
	{
		return this.gatewayStatus==null ? EnumGatewayStatus.Undefined : this.gatewayStatus;
	}

	
	private EnumGatewayMode gatewayMode = EnumGatewayMode.Undefined;
 
	private ICapMaxSystemInfo capMaxSystemInfo;

	public void SetGatewayMode(EnumGatewayMode value)
	{
		assert(value != null) : "We don't support setting enums to null on messages!";
		gatewayMode=value;
	}

	/**
	 * This uses the same fallback as the status getter: a null stored while assertions are off is
	 * read back as Undefined.
	 */
	public EnumGatewayMode GetGatewayMode()
	{
		return this.gatewayMode==null ? EnumGatewayMode.Undefined : this.gatewayMode;
	}

	public void SetCapMaxSystemInfo(ICapMaxSystemInfo value)
	{
		capMaxSystemInfo=value;
	}

	public ICapMaxSystemInfo GetCapMaxSystemInfo()
	{
		return this.capMaxSystemInfo;
	}

}
