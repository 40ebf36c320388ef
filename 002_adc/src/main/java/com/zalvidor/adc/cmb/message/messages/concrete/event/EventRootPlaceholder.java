package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventRootPlaceholder;

/**
 * Placeholder class used in the root event hierarchy.
 * 
 * This class implements {@link IEventRootPlaceholder}.
 **/
public class EventRootPlaceholder implements IEventRootPlaceholder
{
	/**
	 * {@inheritDoc}
	 **/
	public boolean equals(Object rhs)
	{
		// This class extends nothing, so DoEquals and DoToString must come from
		// IEventRootPlaceholder.
		return DoEquals(rhs);
	}

	/**
	 * {@inheritDoc}
	 **/
	public String toString()
	{
		return DoToString();
	}
}
