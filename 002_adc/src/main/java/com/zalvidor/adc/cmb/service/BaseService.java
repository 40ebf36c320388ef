/*
 * Base class for services on the message bus: it stamps and logs outgoing messages, answers system
 * requests, and forwards this service's own log output to the bus while remote logging is switched
 * on. SetMessageSender wraps the supplied sender so every message gets this service's address, the
 * bridge id and a message id, then registers the service on CmbEventBus so OnBroadcastLogMessage
 * receives log data. Receive handles the system opcodes: log-level and disk-level changes,
 * service-info queries, acks and shutdown. Remote logging stays on only while set or extend
 * requests keep restarting a 15-second off timer. SetScheduler and SetMessageSender must be called
 * before Start, since Start hands both to Transaction.
 */
package com.zalvidor.adc.cmb.service;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.message.IMessageSender;
import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.ack.AckMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.GetLogLevelResp;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.LogMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.service.ServiceInfoResp;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ISetDiskLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ISetLogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IShutdown;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.DiskLogger;
import com.zalvidor.adc.cmb.service.logging.ServiceLogMessageData;
import com.zalvidor.adc.utils.TUUID;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;
import com.zalvidor.adc.utils.version.CmbVersion;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Contract;

public abstract class BaseService implements IServe, AutoCloseable
{
	/**
	 * Holds the wrapper built in SetMessageSender, not the raw sender; it stays null until that
	 * call, so sending before then fails.
	 */
	protected ISenderOfConcreteMessages messageSender = null;
	protected long bridgeId = 0;
	private boolean isRunningOnBroker = false;

	/**
	 * Counter shared with Transaction through Start. incrementAndGet runs before use, so the first
	 * id stamped by the wrapper is 2.
	 */
	AtomicInteger currentMessageId = new AtomicInteger(1);

	@Override
	public void SetBridgeId(long bridgeId)
	{
		this.bridgeId = bridgeId;
	}

	@Override
	public long GetBridgeId()
	{
		return bridgeId;
	}

	/**
	 * Reserved id. GenerateRandomUUID rejects most significant bits of -1, so a generated service
	 * id can never equal it.
	 */
	public final static UUID UNDEFINED_SERVICE = new UUID(-1, -1);
	private static final String hostname;

	/**
	 * Resolved once per class load. If the local host can't be resolved, the name stays "Unknown"
	 * and service-info replies carry that.
	 */
	static
	{
		String temp = "Unknown";
		try
		{
			temp = InetAddress.getLocalHost().getCanonicalHostName();
		}
		catch (UnknownHostException e)
		{
			// Do nothing.  Just eat it.  Hostname will be unknown.
		}

		hostname = temp;
	}

	/** Random id whose most significant bits are neither all zeros nor all ones. */
	@Contract(pure = true)
	private static UUID GenerateRandomUUID()
	{
		// Loops until the high 64 bits are neither 0 nor -1. Those are the high bits of an
		// all-zero id and of UNDEFINED_SERVICE.
		UUID output;
		do
		{
		    output = UUID.randomUUID();
		}
		while (output.getMostSignificantBits() == 0 || output.getMostSignificantBits() == -1);

		return output;
	}

	protected BaseService()
	{
		this(GenerateRandomUUID());
	}

	/**
	 * serviceIdBytes is converted once here. Receive compares target addresses against it, and the
	 * sender wrapper stamps it as the source address.
	 */
	protected BaseService(UUID serviceId)
	{
		this.serviceId = serviceId;
		serviceIdBytes = TUUID.Convert(serviceId);
	}

	@Override
	public abstract void Init();

	@Override
	@Contract(pure = true)
	final public boolean RunningOnBroker()
	{
		return isRunningOnBroker;
	}

	@Override
	final public void SetRunningOnBroker(boolean val)
	{
		isRunningOnBroker = val;
	}

	@Override
	public void SetMessageSender(IMessageSender messageSender)
	{
		// Inside this lambda, messageSender means the method parameter, which shadows the field.
		// The final Send therefore goes to the supplied sender and does not call the wrapper
		// again.
		this.messageSender = msg -> {
			msg.SetSourceAddress(serviceIdBytes);
			msg.SetBridgeId(bridgeId);

			// A message id of 0 means unset and is replaced; a nonzero id is kept. For example,
			// with the counter at 5, an unset message gets id 6.
			if (msg.GetMessageId() == 0)
			{
				msg.SetMessageId(currentMessageId.incrementAndGet());
			}

			LogLevel logLevel;
			ICmbMessage.OpCodes opcode = msg.GetOpCodeEnum();
			// Frequent traffic (ping, ack, log, hello) is logged at Trace and everything else at
			// Debug.
			switch (opcode)
			{
				case PING:
				case ACKMESSAGE:
				case LOGMESSAGE:
				case HELLO:
					logLevel = LogLevel.Trace;
					break;
				default:
					logLevel = LogLevel.Debug;
					break;
			}

			// Log messages are not printed when sent, so forwarding a log line does not create
			// another log line of its own.
			if (opcode != ICmbMessage.OpCodes.LOGMESSAGE)
			{
				UUID target = msg.GetTargetAddressUUID();
				if (target == null)
					CmbLogger.PrintLn(logLevel, "%s sending %s  opcode: %s  id: %s  bridge id: %s  message: %s",
							  ServiceName(),
							  msg.GetOpCodeEnum(),
							  String.format("0x%02X (%s)", msg.GetOpCode(), msg.GetOpCode()),
							  msg.GetMessageId(),
							  msg.GetBridgeId(),
							  msg);
				else
					CmbLogger.PrintLn(logLevel, "%s sending %s  opcode: %s  id: %s  to target: %s  bridge id: %s  message: %s",
							  ServiceName(),
							  msg.GetOpCodeEnum(),
							  String.format("0x%02X (%s)", msg.GetOpCode(), msg.GetOpCode()),
							  msg.GetMessageId(),
							  target,
							  msg.GetBridgeId(),
							  msg);
			}

			messageSender.Send(msg);
		};

		// Registration lets the event bus deliver ServiceLogMessageData to OnBroadcastLogMessage;
		// close reverses it.
		CmbEventBus.Register(this);
	}

	@Override
	public void close() throws Exception
	{
		CmbEventBus.Unregister(this);
	}

	@Subscribe
	public void OnBroadcastLogMessage(ServiceLogMessageData data)
	{
		// Check if remote logging is enabled first (performance).  And make sure the log message wasn't flagged
		// as local only (otherwise remoting the log message could cause log loops). And filter the log levels
		// to our subscribed log level and to messages whose source service is this service.
		if (remoteLoggingEnabled == false || data.isLocalOnly || data.logLevel.ordinal() < currentLogLevel.ordinal() ||
				data.sourceService == null || data.sourceService.equals(serviceId) == false)
		{
			// Drops the entry when remote logging is off, when it is marked local only, when its
			// level ordinal is below currentLogLevel, or when it came from another service or from
			// none.
			return;
		}

		final LogMessage logMsg = new LogMessage();
		logMsg.SetLevel(data.logLevel);
		logMsg.SetTimestamp(data.timestamp.getTime());
		logMsg.SetNanoTime(data.nanoTime);
		logMsg.SetMessage(data.message);

		try
		{
			 // The send is queued at LOW priority with no delay and runs only if the task reaches
			 // the Normal state. Scheduling failures are logged only locally.
			 scheduler.QueueTask(TaskPriority.LOW, 0, (state, task) -> {
				 if (state == TaskState.Normal)
				 {
					messageSender.Send(logMsg);

					// The encoded form is read from the message metadata after Send. If the
					// encoded size is 1472 bytes or more, a local warning is written with the
					// text.
					Object encoded = logMsg.GetMetadata().get("ENCODED_MESSAGE");
					if (encoded != null && encoded instanceof byte[])
					{
						byte[] encodedData = (byte[])encoded;
						if (encodedData.length >= 1472)
							CmbLogger.PrintLocal(LogLevel.Warning, "The following log message may have been too large (%s bytes) to send over the network:\r\n%s", encodedData.length, data.message);
					}
				 }
			 });

		}
		catch (Exception e)
		{
			CmbLogger.PrintLocal(LogLevel.Error, "Error occurred attempting to send log message:  " + e);
		}
	}

	/** Read Only */
	private final UUID serviceId;
	/**
	 * Byte form of serviceId, used as the source address and for target matching.
	 */
	protected final byte[] serviceIdBytes;

	protected boolean remoteLoggingEnabled = false;
	/**
	 * Pending 15-second task that turns remote logging off. ExtendLoggingOffTimer replaces it.
	 */
	protected Task LoggingOffTimerTask = null;
	/** Minimum level of log messages broadcast over the CMB. */
	protected LogLevel currentLogLevel = LogLevel.Debug;
	/**
	 * Captured when the instance is created and reported as the start time in service-info
	 * replies.
	 */
	private final long startTime = System.currentTimeMillis();

	//region IServe Routines

	@Override
	public final UUID ServiceAddress()
	{
		return serviceId;
	}

	@Override
	public List<ICmbMessage.Categories> GetWantedMessages()
	{
		// A fresh list on each call, so subclasses can append their own categories to it.
		final List<ICmbMessage.Categories> output = new LinkedList<>();
		output.add(ICmbMessage.Categories.SYSTEM);

		return output;
	}

	@Override
	public void Start() throws IOException
	{
		// Passes the current scheduler and sender references, which is why both setters must run
		// first. Transaction also uses the same message-id counter as the wrapper.
		Transaction.SetMessageSendInfo(scheduler, messageSender, currentMessageId, ServiceAddress(), ServiceName());
	}

	@Override
	public boolean Stop(boolean force)
	{
		// Always reports success. ShutdownService sends this value back as the ack result.
		DiskLogger.FlushToDisk();
		return true;
	}

	private RegistrationState currentRegistrationState;
	public RegistrationState GetCurrentRegistrationState() { return currentRegistrationState; }

	@Override
	public void OnUpdateRegistrationState(RegistrationState registrationState) throws Exception
	{
		// Stores the new state, then logs it at a level that depends on the state: Debug for
		// pending or not registered, Warning for timeout or lost connection, Error for denial.
		this.currentRegistrationState = registrationState;

		LogLevel level = LogLevel.Info;

		switch (registrationState)
		{
			case NotRegistered:
				level = LogLevel.Debug;
				break;
			case RegistrationPending:
				level = LogLevel.Debug;
				break;
			case Registered:
				level = LogLevel.Info;
				break;
			case Timeout:
				level = LogLevel.Warning;
				break;
			case ConnectionLost:
				level = LogLevel.Warning;
				break;
			case RegistrationDenied:
				level = LogLevel.Error;
				break;
			default:
				// Do Nothing
				break;
		}

		CmbLogger.PrintLocal(level, "Service %s registration state changed:  %s", ServiceAddress(), registrationState);
	}

	@Override
	public void Receive(ICmbMessage message) throws Exception
	{
		// Should this message apply to us?
		byte[] target = message.GetTargetAddress();
		// A null or empty target means the message is for everyone. Otherwise it must match this
		// service's id bytes exactly.
		boolean isForUs = target == null || target.length == 0 || Arrays.equals(target, serviceIdBytes);

		switch (message.GetOpCode())
		{
			// Extend the logging off timer
			case 14:
			{
				// Runs without the isForUs check, so any extend request restarts this service's
				// off timer.
				ExtendLoggingOffTimer();
			}
			break;

			// Log level query
			case 15:
			{
				if (isForUs)
				{
					GetLogLevelResp resp = new GetLogLevelResp();
					resp.SetEnabled(remoteLoggingEnabled);
					resp.SetLevel(currentLogLevel);
					resp.SetDiskLevel(DiskLogger.GetDiskLogLevelForService(ServiceAddress()));

					Transaction.SendResponse(message, resp);
				}
			}
			break;

			// Set remote log level
			case 18:
			{
				if (isForUs)
				{
					ISetLogLevel setLogLevelMsg = (ISetLogLevel) message;

					if (this.remoteLoggingEnabled != setLogLevelMsg.GetEnabled())
					{
						CmbLogger.PrintLocal(LogLevel.Notice, "Turning %s log message broadcast as requested!", setLogLevelMsg.GetEnabled() ? "on" : "off");
					}

					// Both the enabled flag and the level are replaced by the values in the
					// request. The ack is sent next, and then the 15-second off timer is
					// restarted.
					this.remoteLoggingEnabled = setLogLevelMsg.GetEnabled();
					this.currentLogLevel = setLogLevelMsg.GetLevel();

					AckMessage resp = new AckMessage();
					resp.SetSuccess(true);
					Transaction.SendResponse(message, resp);

					ExtendLoggingOffTimer();
				}
			}
			break;

			// Service info query
			case 24:
			{
				if (isForUs)
				{
					ServiceInfoResp resp = new ServiceInfoResp();
					resp.SetHostname(hostname);
					resp.SetStartTime(startTime);
					resp.SetName(ServiceName());
					// getLocalHost can throw UnknownHostException here; the exception leaves
					// Receive and no reply is sent.
					resp.SetIpAddress(InetAddress.getLocalHost().getHostAddress());
					resp.SetVersion(CmbVersion.CurrentVersion().toString());
					resp.SetRunningOnBroker(RunningOnBroker());

					Transaction.SendResponse(message, resp);
				}
			}
			break;

			// Acknowledged with a successful ack
			case 28:
			{
				if (isForUs)
				{
					AckMessage resp = new AckMessage();
					resp.SetSuccess(true);
					Transaction.SendResponse(message, resp);
				}
			}
			break;

			// Shutdown request
			case 31:
			{
				// The broker sees every routed message: only a shutdown for us (or for all) applies.
				if (!isForUs)
					break;
				final IShutdown shutdown = (IShutdown)message;

				// Shutdown work runs on the scheduler: it acks with the result of Stop(false),
				// then optionally starts a watchdog thread.
				scheduler.RunImmediately((taskState, task) -> {
					ShutdownService(taskState, task, message);

					// If we have to kill the process, AND we actually are allowed to do so...
					if (shutdown.GetKillProcess() && CanTerminateSelf())
					{
						// If the process is still running after 5 seconds, this stops the logger,
						// flushes the disk log and calls System.exit(0).
						Thread killProcessThread = new Thread(() -> {
							CmbLogger.SetServiceForThread(ServiceAddress());

							// Give ourselves no more than 5 seconds to attempt to exit on our own
							try { Thread.sleep(5_000); } catch (InterruptedException e) { }

							// If we are still alive then we have to force close
							CmbLogger.PrintLn(LogLevel.Notice, "Process timed out waiting to shutdown.  Forcing ourselves to close.");
							CmbLogger.Stop();
							DiskLogger.FlushToDisk();
							System.exit(0);
						});

						// Daemon, so this thread does not keep the process alive by itself.
						killProcessThread.setDaemon(true);
						killProcessThread.setName("Enforce Shutdown Thread");
						killProcessThread.start();
					}
				});
			}
			break;

			// Set disk log level
			case 34:
			{
				if (isForUs)
				{
					ISetDiskLogLevel setLogLevelMsg = (ISetDiskLogLevel) message;
					LogLevel diskLogLevel = setLogLevelMsg.GetLevel();

					// Stored in DiskLogger per service address, and read back by the log-level
					// query reply.
					DiskLogger.SetDiskLogLevelForService(ServiceAddress(), diskLogLevel);
					CmbLogger.PrintLn(LogLevel.Notice, "Changed disk logging limit to %s", diskLogLevel);
				}
			}
			break;
		}
	}
	//endregion IServe

	@Override
	public void RequestMessagePriorities(IMessagePriorityMap map)
	{
		// Service-info traffic, log messages, hello and presence are all marked LOW so they don't
		// delay other work.
		map.Set(ICmbMessage.OpCodes.QUERYSERVICEINFO, TaskPriority.LOW);
		map.Set(ICmbMessage.OpCodes.SERVICEINFORESP, TaskPriority.LOW);
		map.Set(ICmbMessage.Categories.LOG, TaskPriority.LOW);
		map.Set(ICmbMessage.OpCodes.HELLO, TaskPriority.LOW);
		map.Set(ICmbMessage.Categories.PRESENCE, TaskPriority.LOW);
	}

	protected IPriorityScheduler scheduler = null;

	@Override
	public void SetScheduler(IPriorityScheduler scheduler)
	{
		this.scheduler = scheduler;
	}

	@Override
	public void HandleMessageQueueingError(TaskState taskState, ICmbMessage msg)
	{
		// Timeout and NotQueued are logged only locally. Any other non-Normal state is ignored.
		switch (taskState)
		{
			case Normal:
				assert false : "This won't happen, as it's not an error.";
				break;

			case Timeout:
				CmbLogger.PrintLocal(LogLevel.Error, "Message dropped from being in the queue too long!");
				break;

			case NotQueued:
				CmbLogger.PrintLocal(LogLevel.Error, "Message dropped because the queue is full!");
				break;
		}
	}

	public void ExtendLoggingOffTimer()
	{
		/**
		 * If we have a running logging off timer, be sure to cancel it
		 * before creating a new one.
		 */
		if (LoggingOffTimerTask != null)
			LoggingOffTimerTask.Cancel();

		/**
		 * 15 seconds.  Unless the timer is extended again, remote log
		 * message broadcast is turned off when it runs out.
		 */
		try
		{
			// Replaces any earlier timer, so logging ends 15 seconds after the last extend or set.
			// If queueing throws, the stack trace is printed and the field keeps the old,
			// cancelled task.
			LoggingOffTimerTask = scheduler.QueueTask(TaskPriority.LOW, 15000, (taskState, task) -> {
				switch (taskState)
				{
					case Normal:
					{
						// Only a timer that fires normally turns logging off. Any other task state
						// leaves the flag unchanged.
						remoteLoggingEnabled = false;
						CmbLogger.PrintLocal(LogLevel.Notice, "Turning off log message broadcast!");
					}
					break;

					default:
						break;
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/** Defaults to zero. */
	@Override
	public int GetServiceType() { return 0; }

	protected IConfiguration config = null;

	@Override
	public void SetConfig(IConfiguration config)
	{
		this.config = config;
	}

	/** Services can prevent terminating themselves by overriding this. */
	protected boolean CanTerminateSelf() { return true; }

	private void ShutdownService(TaskState taskState, Task task, ICmbMessage message) throws Exception
	{
		CmbLogger.PrintLocal(LogLevel.Notice, "Service was asked to shutdown:  %s", ServiceName());
		// The requester (the web app's StopAll) waits for this acknowledgement.
		AckMessage resp = new AckMessage();
		resp.SetSuccess(Stop(false));
		Transaction.SendResponse(message, resp);
	}

	/**
	 * Sender type stored in messageSender. It takes CmbMessage so the wrapper can call its
	 * address, bridge and id setters.
	 */
	protected interface ISenderOfConcreteMessages
	{
		void Send(final CmbMessage msg) throws Exception;
	}
}
