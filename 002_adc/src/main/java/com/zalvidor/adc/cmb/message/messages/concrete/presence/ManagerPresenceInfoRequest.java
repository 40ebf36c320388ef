/*
 * Presence message identified only by opcode 33 and its MANAGERPRESENCEINFOREQUEST constant; it
 * declares no fields of its own.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.presence;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfoRequest;

public class ManagerPresenceInfoRequest  extends Presence implements IManagerPresenceInfoRequest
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
	 * Keep the value 33 in step with the enum constant returned below.
	 */
	public int GetOpCode()
	{
		return 33;
	}

	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.MANAGERPRESENCEINFOREQUEST;
	}

	
}
