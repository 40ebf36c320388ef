/*
 * Wraps another IServe and forwards each overridden interface call to it unchanged, returning its
 * result, so a subclass overrides only the calls it needs to alter and inherits pass-through for
 * the rest. The shown subclasses replace Receive and Start to queue messages and run the wrapped
 * service on a worker thread, while configuration, sender, scheduler and registration calls still
 * reach the wrapped service through this class.
 */
package com.zalvidor.adc.cmb.service.decorators;

import com.zalvidor.adc.cmb.message.IMessageSender;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.service.IMessagePriorityMap;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.List;
import java.util.UUID;

/**
 * Base message service decorator class.  Call the contained service.
 * @see IServe
 */
public class BaseServiceDecorator implements IServe
{
	/**
	 * The wrapped service; subclasses call it directly from their worker threads to start it and
	 * deliver messages, bypassing their own overrides.
	 */
	protected final IServe contained;
	
	public BaseServiceDecorator(IServe contained)
	{
		this.contained = contained;
	}
	
	/**
	 * Lets a caller unwrap one decorator layer at a time to reach the wrapped service.
	 */
	public IServe GetDecoratedService()
	{
		return contained;
	}
	
	@Override
	public void Receive(ICmbMessage message) throws Exception {
		contained.Receive(message);
	}

	@Override
	public void SetBridgeId(long bridgeId) {
		contained.SetBridgeId(bridgeId);
	}

	@Override
	public long GetBridgeId() {
		return contained.GetBridgeId();
	}

	@Override
	public void SetMessageSender(IMessageSender messageSender) {
		contained.SetMessageSender(messageSender);
	}
	
	@Override
	public UUID ServiceAddress() {
		return contained.ServiceAddress();
	}
	
	@Override
	public List<ICmbMessage.Categories> GetWantedMessages() {
		return contained.GetWantedMessages();
	}

	@Override
	public String ServiceName() {
		return contained.ServiceName();
	}

	@Override
	public void Start() throws Exception {
		contained.Start();
	}

	@Override
	public void Init() {
		contained.Init();
	}

	@Override
	public void OnUpdateRegistrationState(RegistrationState registrationState) throws Exception {
		contained.OnUpdateRegistrationState(registrationState);
	}

	@Override
	public void RequestMessagePriorities(IMessagePriorityMap map) {
		contained.RequestMessagePriorities(map);
	}
	
	@Override
	public void SetScheduler(IPriorityScheduler scheduler) {
		contained.SetScheduler(scheduler);
	}

	/**
	 * The queueing subclasses call the wrapped service's handler directly when a message can't be
	 * delivered, passing the TaskState that caused it.
	 */
	@Override
	public void HandleMessageQueueingError(TaskState taskState, ICmbMessage message) {
		contained.HandleMessageQueueingError(taskState, message);
	}
	
	@Override
	public boolean Stop(boolean force) {
		return contained.Stop(force);
	}
	
	@Override
	public void SetConfig(IConfiguration config) {
		contained.SetConfig(config);
	}
	
	@Override
	public boolean RunningOnBroker() {
		return contained.RunningOnBroker();
	}

	@Override
	public void SetRunningOnBroker(boolean val) {
		contained.SetRunningOnBroker(val);
	}

	@Override
	public int GetServiceType() {
		return contained.GetServiceType();
	}
}
