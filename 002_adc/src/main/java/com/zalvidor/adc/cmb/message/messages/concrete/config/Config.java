/*
 * Abstract base for the configuration messages that only fixes their category as CONFIG; each
 * subclass adds its own opcode and fields.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.config;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfig;

public abstract class Config extends CmbMessage implements IConfig {
@Override
	public ICmbMessage.Categories GetCategory() { return ICmbMessage.Categories.CONFIG; }

    }
