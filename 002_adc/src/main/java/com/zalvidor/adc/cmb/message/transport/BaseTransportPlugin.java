/*
 * CreateInstance is final: it delegates construction to DoCreateInstance and records each message,
 * service and transport trio in runningServices, in creation order. Subclasses can read that list
 * later, for example when all services have loaded.
 */
package com.zalvidor.adc.cmb.message.transport;

import com.zalvidor.adc.cmb.message.IMessage;
import com.zalvidor.adc.cmb.service.IMessagePriorityMap;
import com.zalvidor.adc.cmb.service.IServe;

import java.util.LinkedList;

/**
 * This class provides partial functionality to help coding {@link ITransportPlugin} easier.
 */
public abstract class BaseTransportPlugin<TRANSPORT extends ITransport>
    implements ITransportPlugin
{

	/**
	 * An inner, non-static class, so it is typed by the enclosing plugin's TRANSPORT.
	 */
	public class ServiceSet {
		public final IMessage iMsg;
		public final IServe service;
		public final TRANSPORT transport;

		public ServiceSet( IMessage iMsg, IServe service, TRANSPORT transport ) {
			this.iMsg = iMsg;
			this.service = service;
			this.transport = transport;
		}
	}
	
	/**
	 * Entries are only appended here, never removed, and the LinkedList is unsynchronized.
	 */
	protected final LinkedList<ServiceSet> runningServices = new LinkedList<>();

	@Override
    final public ITransport CreateInstance(IMessage iMsg, IServe service, IMessagePriorityMap messagePriorityMap)
	{
		// The priority map is not passed on, so DoCreateInstance cannot see it.
		TRANSPORT output = DoCreateInstance(iMsg, service);
		runningServices.add( new ServiceSet( iMsg, service, output ) );
		return output;
	}

	protected abstract TRANSPORT DoCreateInstance(IMessage iMsg, IServe service);
}
