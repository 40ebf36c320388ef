/*
 * Carries one log entry as a message with opcode 17 and enum LOGMESSAGE. The entry holds text, a
 * LogLevel, a timestamp and a nano time, each stored as a plain field with a setter and a getter.
 * Equality and text output are delegated to the inherited DoEquals and DoToString, and the LOG
 * category comes from the Log base.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILogMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

/**
 * A log message carrying its text, level and timestamps. <p>
 * This class implements {@link ILogMessage}.
 **/
public class LogMessage extends Log implements ILogMessage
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
	 * (17) 
	 */
	@Override
	public int GetOpCode()
	{
		return 17;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.LOGMESSAGE;
	}

	private String message;
	
	/**
	 * {@inheritDoc}
	 */
	public void SetMessage(String value)
	{
		this.message = value;
	}

	/**
	 * {@inheritDoc}
	 */
	public String GetMessage()
	{
		return this.message;
	}

	private LogLevel level = LogLevel.Trace;
	
	/**
	 * {@inheritDoc}
	 **/
	public void SetLevel(LogLevel value)
	{
		// A null gets past this check when assertions are disabled. GetLevel then reports Trace,
		// the same as a message whose level was never set.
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

	/**
	 * Stored exactly as given, with no unit conversion or validation. An unset message reports 0
	 * here and in nanoTime.
	 */
	private long timestamp;
	
	/**
	 * {@inheritDoc}
	 **/
	public void SetTimestamp(long value)
	{
		this.timestamp = value;
	}

	/**
	 * {@inheritDoc}
	 **/
	public long GetTimestamp()
	{
		return this.timestamp;
	}

	private long nanoTime;
	
	/**
	 * {@inheritDoc}
	 **/
	public void SetNanoTime(long value)
	{
		this.nanoTime = value;
	}

	/**
	 * {@inheritDoc}
	 **/
	public long GetNanoTime()
	{
		return this.nanoTime;
	}
}
