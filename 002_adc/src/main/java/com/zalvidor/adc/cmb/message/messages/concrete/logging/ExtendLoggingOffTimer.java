package com.zalvidor.adc.cmb.message.messages.concrete.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IExtendLoggingOffTimer;

/**
 * Extends the timer after which logging is turned off.
 * This class implements {@link IExtendLoggingOffTimer}.
 **/
public class ExtendLoggingOffTimer extends Log implements IExtendLoggingOffTimer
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
	
	/** (14) */
	@Override
	public int GetOpCode()
	{
		return 14;
	}

	/**
	 * Must name the same message as the 14 returned above.
	 */
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.EXTENDLOGGINGOFFTIMER;
	}
}
