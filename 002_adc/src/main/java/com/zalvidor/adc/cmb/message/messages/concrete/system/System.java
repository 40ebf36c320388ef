/*
 * Abstract base for system-category messages that fixes GetCategory to SYSTEM. Inside this package
 * the simple name System means this class, so java.lang.System must be written out in full.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.system;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ISystem;

public abstract class System extends CmbMessage implements ISystem {

	@Override
	public ICmbMessage.Categories GetCategory() {
		return ICmbMessage.Categories.SYSTEM;
	}
}
