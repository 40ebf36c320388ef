/*
 * Abstract base for the presence messages that fixes GetCategory to PRESENCE for every subclass
 * and leaves each concrete message to supply its own opcode.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.presence;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresence;

abstract public class Presence extends CmbMessage implements IPresence
{
	@Override
	public ICmbMessage.Categories GetCategory()
	{
		return ICmbMessage.Categories.PRESENCE;
	}

}
