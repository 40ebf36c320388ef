package com.zalvidor.adc.cmb.message.transport;

import com.zalvidor.adc.cmb.message.IMessage;
import com.zalvidor.adc.cmb.service.IMessagePriorityMap;
import com.zalvidor.adc.cmb.service.IServe;

/**
 * Plugins are to be defined in a plugins/transports configuration section. Each plugin must
 * have unique name.
 * 
 */
public interface ITransportPlugin
{
	/**
	 * The name of the transport plugin is to be declared by this method.
	 * 
	 * @return transport name of transport plugin
	 */
	String GetName();

	/**
	 * Creates an {@link ITransport}; it <strong>has not been started yet</strong>. A call to
	 * {@link ITransport#Start()} will set it to the running state.
	 * 
	 * @param iMsg the {@link IMessage} that will use this {@link ITransport}
	 * @param msgProc the {@link IServe} that will use this {@link ITransport}
	 * @param messagePriorityMap messagePriorityMap
	 * @return an {@link ITransport} interface that this plugin has created
	 */
	ITransport CreateInstance(IMessage iMsg, IServe msgProc, IMessagePriorityMap messagePriorityMap);
	
	/**
	 * Called just after all services in the process are created, so transports can learn about
	 * the other services running within the same process.
	 * @throws Exception if something goes wrong
	 */
	void AllServicesLoaded() throws Exception;
}
