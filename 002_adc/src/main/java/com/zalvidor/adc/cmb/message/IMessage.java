package com.zalvidor.adc.cmb.message;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.transport.ITransport;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;

import java.util.Collection;
import java.util.UUID;

/**
 * One endpoint that both sends and receives. Proxy implements it.
 */
public interface IMessage extends IMessageSender, IMessageRecipient {
	/**
	 * This sets the bridge id that the proxy shall eventually associate with outgoing messages.
	 * @param bridgeId
	 */
	public void SetBridgeId(long bridgeId);

    public void SetService(IServe service);

	@Override
	public void Send(ICmbMessage msg) throws Exception;
	
	/**
	 * @param cmbAddress
	 * 		The address of the service at this end point
	 * @param messages
	 * 		A list of messages wanted by the service
	 * @param callback
	 * 		The proxy that will be given inbound messages
     * @param subscriptionsHandledClientside
     *        Whether or not the service will handle message routing itself
	 * @throws Exception */
    public void SetupLocalRegistrationPath(UUID cmbAddress, Collection<ICmbMessage.Categories> messages, IMessageSender callback,
            boolean subscriptionsHandledClientside) throws Exception;

    /**
     * Same as the four-argument form, with subscriptionsHandledClientside passed as false.
     */
    public default void SetupLocalRegistrationPath(UUID cmbAddress, Collection<ICmbMessage.Categories> messages,
            IMessageSender callback) throws Exception {
        SetupLocalRegistrationPath(cmbAddress, messages, callback, false);
    }

	/**
	 * This marks that at this point that messaging will occur by this endpoint.
	 * @throws Exception 
	 */
	public void Start() throws Exception;
	
	/**
	 * Transports added here can adjust the Register message a client sends.
	 */
	public void AddTransport(ITransport iTransport);

	public Iterable<ITransport> GetTransports();

	public void SetScheduler(IPriorityScheduler scheduler);
}
