/*
 * Holds the configuration and the message recipient that the transport setters store, and gives
 * transports that need no sockets a Start that does nothing.
 */
package com.zalvidor.adc.cmb.message.transport;

import com.zalvidor.adc.cmb.message.IMessageRecipient;
import com.zalvidor.adc.utils.config.IConfiguration;

import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This class provides partial functionality to help coding {@link ITransport} easier.
 */
public abstract class BaseTransport implements ITransport {

	protected IConfiguration localConfig;
    protected IMessageRecipient recipient;

	@Override
	public void SetLocalConfig( IConfiguration config ) { localConfig = config; }

	/**
	 * Does nothing here, so a subclass overrides it only if it must open connections.
	 */
	@Override
    public void Start() throws UnknownHostException, SocketException {
	}
	
	/**
	 * Replaces any earlier recipient; GetRecipient returns null until this is called.
	 */
	@Override
	public void OnReceive( IMessageRecipient recipient ) { this.recipient = recipient; }

	public IMessageRecipient GetRecipient() { return recipient; }
}
