package com.zalvidor.adc.cmb.message;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

/**
 * Proxy filters inbound messages before passing them to its service.
 */
public interface IMessageRecipient {
	/**
	 * This is the core receiving interface for proxies.
	 * @param message
	 */
	public void Receive(ICmbMessage message) throws Exception;
}
