package com.zalvidor.adc.cmb.message.messages.concrete.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IGetLogLevel;

/**
 * This message requests the current log level.
 * This class implements {@link IGetLogLevel}.
 **/
public class GetLogLevel extends Log implements IGetLogLevel
{
	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object rhs)
	{
		// A request with no fields; comparison is left entirely to DoEquals.
		return DoEquals(rhs);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		return DoToString();
	}
	
	/** (15) */
	@Override
	public int GetOpCode()
	{
		// Keep in step with GETLOGLEVEL below; change both together.
		return 15;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.GETLOGLEVEL;
	}
}
