package com.zalvidor.adc.cmb.service;

import com.zalvidor.adc.cmb.message.IMessageRecipient;
import com.zalvidor.adc.cmb.message.IMessageSender;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.List;
import java.util.UUID;

/**
 * This is the primary interface that services implement.
 *
 */
public interface IServe extends IMessageRecipient
{
	@Override
	void Receive(final ICmbMessage message) throws Exception;
	void SetBridgeId(long id);
	long GetBridgeId();
	/**
	 * Sets the message sender for this service.
	 * This is the callback through which outgoing messages are sent.
	 */
	void SetMessageSender(IMessageSender messageSender);
	/**
	 * Returns the address of this service.
	 */
	UUID ServiceAddress();
	/**
	 * Returns the message categories this service wants to receive.
	 */
	List<ICmbMessage.Categories> GetWantedMessages();

	/**
	 * Lets the implementing service associate priorities with the
	 * messages it receives.
	 */
	void RequestMessagePriorities(IMessagePriorityMap map);

	/**
	 * The service name.
	 */
	String ServiceName();
	/**
	 * Specifies the type of service.
	 */
	int GetServiceType();
	/**
	 * Starts this service.
	 * @throws Exception
	 */
	void Start() throws Exception;
	/**
	 * Initializes this service.
	 */
	void Init();
	/**
	 * Updates the registration state for this service.
	 * @throws Exception
	 */
	void OnUpdateRegistrationState(RegistrationState registrationState) throws Exception;

	void SetScheduler(IPriorityScheduler scheduler);

	void HandleMessageQueueingError(TaskState taskState, ICmbMessage msg);

	/**
	 * Stops this service.
	 */
	boolean Stop(boolean force);

	void SetConfig(IConfiguration config);

	/**
	 * Indicates whether this service is running on the broker.
	 */
	boolean RunningOnBroker();
	void SetRunningOnBroker(boolean val);
}
