/*
 * Abstract base for service-category messages: it fixes GetCategory to SERVICE, while each
 * subclass supplies its own opcode, equality and text form.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.service;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IService;

public abstract class Service extends CmbMessage implements IService {

	@Override
	public ICmbMessage.Categories GetCategory() {
		return ICmbMessage.Categories.SERVICE;
	}
}
