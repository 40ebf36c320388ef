package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventTalkpathsSetToZero;

/**
 * <p>This notification is an indication of a talkpath attribute change, and
 * indicates that all talkpaths associated with this consolette site
 * should be released. There is no data for this event.</p>
 * 
 * @see IEventTalkpathsSetToZero
 * 
 * This class implements {@link IEventTalkpathsSetToZero}.
 **/
public class EventTalkpathsSetToZero extends Event implements IEventTalkpathsSetToZero
{
	/**
	 * {@inheritDoc}
	 **/
	public boolean equals(Object rhs)
	{
		// No fields are declared because the event carries no data; DoEquals does all comparison.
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
	 * (56) 
	 */
	@Override
	public int GetOpCode()
	{
		// Keep in step with EVENTTALKPATHSSETTOZERO below; 56 is separate from the 51 of
		// EventTalkpathAtb, though both concern talkpath attributes.
		return 56;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.EVENTTALKPATHSSETTOZERO;
	}
}
