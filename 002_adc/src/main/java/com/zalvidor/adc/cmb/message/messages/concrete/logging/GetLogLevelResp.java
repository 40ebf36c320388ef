/*
 * Answers a log level query as a message with opcode 16 and enum GETLOGLEVELRESP. It carries an
 * enabled flag plus two LogLevel values, one general and one for disk. Equality and text output
 * are delegated to the inherited DoEquals and DoToString, and the LOG category comes from the Log
 * base. Both levels start at Trace. Each getter falls back to Trace if a null was stored, which
 * can only happen when assertions are disabled.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IGetLogLevelResp;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

/**
 * This event returns the current log level.
 * This class implements {@link IGetLogLevelResp}.
 **/
public class GetLogLevelResp extends Log implements IGetLogLevelResp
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
	 * (16) 
	 */
	@Override
	public int GetOpCode()
	{
		return 16;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.GETLOGLEVELRESP;
	}

	/**
	 * Defaults to false, so a response built without SetEnabled reports logging as disabled.
	 */
	private boolean enabled;
	
	/**
	 * {@inheritDoc}
	 **/
	public void SetEnabled(boolean value)
	{
		this.enabled = value;
	}

	/**
	 * {@inheritDoc}
	 **/
	public boolean GetEnabled()
	{
		return this.enabled;
	}

	private LogLevel level = LogLevel.Trace;
	
	/**
	 * {@inheritDoc}
	 **/
	public void SetLevel(LogLevel value)
	{
		assert value != null : "We don't support setting enums to null on messages!";
		this.level = value;
	}

	/**
	 * {@inheritDoc}
	 **/
	public LogLevel GetLevel()
	{
		return this.level == null ? LogLevel.Trace : this.level;
	}

	private LogLevel diskLevel = LogLevel.Trace;
	
	/**
	 * {@inheritDoc}
	 **/
	public void SetDiskLevel(LogLevel value)
	{
		assert value != null : "We don't support setting enums to null on messages!";
		this.diskLevel = value;
	}

	/**
	 * {@inheritDoc}
	 **/
	public LogLevel GetDiskLevel()
	{
		return this.diskLevel == null ? LogLevel.Trace : this.diskLevel;
	}
}
