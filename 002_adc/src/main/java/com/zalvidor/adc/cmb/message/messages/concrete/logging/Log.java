/*
 * Gives each logging message subclass the LOG category through GetCategory. Subclasses supply
 * their own opcodes and payload fields on top of CmbMessage.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.logging;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILog;

/**
 * CMB Logging messages
 * This class implements {@link ILog}.
 **/
public abstract class Log extends CmbMessage implements ILog
{
	/**
	 * {@inheritDoc}
	 **/
	@Override
	public ICmbMessage.Categories GetCategory()
	{
		return ICmbMessage.Categories.LOG;
	}
}
