package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLogCleared100;

/**
 * Notification raised when Event Log is cleared due to it having &gt;100 records.
 * 
 * This class implements {@link IEventLogCleared100}.
 */
public class EventLogCleared100 extends Event implements IEventLogCleared100
{
	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object rhs)
	{
		// This class declares no fields, so comparison is left entirely to DoEquals.
		return DoEquals(rhs);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		return DoToString();
	}

	/** 
	 * (59) 
	 */
	@Override
	public int GetOpCode()
	{
		// Keep in step with EVENTLOGCLEARED100 below; 59 is distinct from the 43 used by
		// EventLogCleared.
		return 59;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.EVENTLOGCLEARED100;
	}
}
