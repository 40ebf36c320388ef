package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLogCleared;

/**
 * Notification raised when Event Log is cleared
 * 
 * This class implements {@link IEventLogCleared}.
 **/
public class EventLogCleared extends Event implements IEventLogCleared
{
	/**
	 * {@inheritDoc}
	 **/
	public boolean equals(Object rhs)
	{
		// This class declares no fields, so comparison is left entirely to DoEquals.
		return DoEquals(rhs);
	}
	
	/**
	 * {@inheritDoc}
	 **/
	public String toString()
	{
		return DoToString();
	}

	/** 
	 * (43) 
	 */
	@Override
	public int GetOpCode()
	{
		// Keep in step with EVENTLOGCLEARED below; the two methods identify the same message.
		return 43;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.EVENTLOGCLEARED;
	}
}
