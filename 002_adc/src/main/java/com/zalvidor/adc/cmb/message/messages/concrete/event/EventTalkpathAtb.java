/*
 * Carries a talkpath attribute change as a message with opcode 51 and enum EVENTTALKPATHATB. Its
 * only payload is an int maximum count of talk paths. Equality and text output go through the
 * inherited DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventTalkpathAtb;

/**
 * Notification raised when TalkPath attribute are changed.
 * 
 * This class implements {@link IEventTalkpathAtb}.
 **/
public class EventTalkpathAtb extends Event implements IEventTalkpathAtb
{

	/**
	 * {@inheritDoc}
	 **/
	public boolean equals(Object rhs)
	{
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
	 * (51) 
	 */
	@Override
	public int GetOpCode()
	{
		return 51;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.EVENTTALKPATHATB;
	}

	/**
	 * No range check is made: an unset message reports 0, and negative values are stored as given.
	 */
	private int maxTalkPaths;
	
	/**
	 * {@inheritDoc}
	 **/
	public void SetMaxTalkPaths(int value)
	{
		this.maxTalkPaths = value;
	}
	
	/**
	 * {@inheritDoc}
	 **/
	public int GetMaxTalkPaths()
	{
		return this.maxTalkPaths;
	}

}
