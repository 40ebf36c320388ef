/*
 * Single-method contract for anything that can accept an outgoing message.
 */
package com.zalvidor.adc.cmb.message;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

public interface IMessageSender {
	public void Send(ICmbMessage msg) throws Exception;
}
