package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLogFull;

/**
 * Notification raised when Event Log is full
 * 
 * This class implements {@link IEventLogFull}.
 **/
public class EventLogFull extends Event implements IEventLogFull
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
	 * (42) 
	 */
	@Override
	public int GetOpCode()
	{
		// Keep in step with EVENTLOGFULL below; the two methods identify the same message.
		return 42;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.EVENTLOGFULL;
	}
}
