/*
 * Commands a log level change as a message with opcode 18 and enum SETLOGLEVEL, carrying an
 * enabled flag and a LogLevel. Equality and text output go through the inherited DoEquals and
 * DoToString, and the LOG category comes from the Log base.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ISetLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

/**
 * This command sets the log level to one of the enumerated values.
 *  This class implements {@link ISetLogLevel}.
 **/
public class SetLogLevel extends Log implements ISetLogLevel
{
	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object rhs)
	{
		return DoEquals(rhs);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		return DoToString();
	}
	
	/** (18) */
	@Override
	public int GetOpCode()
	{
		return 18;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.SETLOGLEVEL;
	}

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
		// Enforced only with assertions on. Otherwise a null is stored and GetLevel reports Trace,
		// which matches the field's initial value.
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
}
