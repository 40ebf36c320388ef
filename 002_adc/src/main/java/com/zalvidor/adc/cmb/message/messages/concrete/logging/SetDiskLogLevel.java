package com.zalvidor.adc.cmb.message.messages.concrete.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ISetDiskLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;

/**
 * This command sets the disk log level to one of the enumerated values.
 *  This class implements {@link ISetDiskLogLevel}.
 **/
public class SetDiskLogLevel extends Log implements ISetDiskLogLevel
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
	
	/** (34) */
	@Override
	public int GetOpCode()
	{
		// Keep in step with SETDISKLOGLEVEL below; 34 lies outside the 14 to 18 used by the other
		// log messages.
		return 34;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.SETDISKLOGLEVEL;
	}

	/**
	 * Defaults to Trace; if assertions are off, a null passed to SetLevel is stored and GetLevel
	 * reads back Trace.
	 */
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
}
