/*
 * Value holder that pairs a system info reference with a numeric id and serves as the registration
 * record type used by the presence messages. It is not a Presence subclass, so it has no opcode or
 * category.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;

public class RegistrationInfo implements IRegistrationInfo
{
	public boolean equals(Object rhs)
	{
		return DoEquals(rhs);
	}
	
	public String toString()
	{
		return DoToString();
	}

	
	private ISystemInfo systemInfo;
	/**
	 * The id is 0 until SetId is called.
	 */
	private long id;
	
	public void SetSystemInfo(ISystemInfo value)
	{
		systemInfo=value;
	}

	public ISystemInfo GetSystemInfo()
	{
		return this.systemInfo;
	}

	public void SetId(long value)
	{
		id=value;
	}

	public long GetId()
	{
		return this.id;
	}


}
