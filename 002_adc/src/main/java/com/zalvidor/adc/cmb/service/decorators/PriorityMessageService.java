/*
 * Decorates a service so each message is queued on a PriorityScheduler at the priority the
 * supplied map assigns, and reaches the wrapped service when the worker thread running that
 * scheduler gets to it. Start gives the scheduler to the wrapped service, schedules its startup
 * and launches the worker; Stop stops the wrapped service and then the scheduler. On delivery,
 * delays since the message was first received are logged by severity with a backoff.
 */
package com.zalvidor.adc.cmb.service.decorators;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.IMessagePriorityMap;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.PriorityScheduler;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PriorityMessageService extends BaseServiceDecorator
{
	private static final int MESSAGE_QUEUE_TIMEOUT_MS = 1000;

	/**
	 * Shared with the wrapped service through SetScheduler and run by the worker thread created in
	 * Start.
	 */
	final PriorityScheduler scheduler = new PriorityScheduler();
	
	final IMessagePriorityMap map;
	
	volatile boolean running = false;
	
	public PriorityMessageService(IServe contained, IMessagePriorityMap map)
	{
		super(contained);
		this.map = map;
	}
	
	public IPriorityScheduler GetScheduler()
	{
		return scheduler;
	}

	/**
	 * Ping handler data
	 */
	long lastDelayMessageNs = 0;
	/**
	 * Minimum gap between delay log lines: after a line reporting exactly one Warning or Error it
	 * resets to 10, otherwise it grows tenfold, 10 to 100 to 1000 to 10000, and stops there.
	 */
	long currentDelayMessageLimitMs = 10;
	long warningsSinceLastMessage = 0;
	long errorsSinceLastMessage = 0;

	@Override
	public void Receive(ICmbMessage message) throws Exception
	{
		long queuedNs = System.nanoTime();

		// Must be set in the message metadata beforehand; a missing entry makes the cast to long
		// throw.
		long originallyReceivedNs = (long)message.GetMetadata().get("ReceivedNs");
		
		TaskPriority taskPriority;
		scheduler.QueueTask(taskPriority = this.map.GetMessagePriority(message), 0, (state, task) ->
		{
			switch (state)
			{
				case Normal:
					long passedToPingHandlerNs = System.nanoTime();

					// Tiers by whole milliseconds: 0 to 1 ignored, 2 to 10 traced, 11 to 30
					// Notice, 31 to 120 Warning, over 120 Error; e.g. 45ms is a Warning and bumps
					// warningsSinceLastMessage.
					long totalDelayMs = TimeUnit.NANOSECONDS.toMillis(passedToPingHandlerNs - originallyReceivedNs);
					//Skip the delay check for `low` priority tasks.
					if (totalDelayMs > 1 && taskPriority != TaskPriority.LOW)
					{
						//We are only concerned if it is past 10ms.  Any less, only trace it.
						if (totalDelayMs <= 10)
						{
							CmbLogger.PrintLocal(LogLevel.Trace, "Elapsed priority service times:  Time to Handle:  %sms    Time queued:  %sms",
									TimeUnit.NANOSECONDS.toMillis(queuedNs - originallyReceivedNs),
									TimeUnit.NANOSECONDS.toMillis(passedToPingHandlerNs - queuedNs));
						}
						else
						{
							long now = System.nanoTime();
							LogLevel level = LogLevel.Notice;
							if (totalDelayMs > 30)
							{
								if (totalDelayMs > 120)
								{
									level = LogLevel.Error;
									errorsSinceLastMessage++;
								} else
								{
									level = LogLevel.Warning;
									warningsSinceLastMessage++;
								}
							}

							/**
							 * Back off logging as needed
							 */
							if (TimeUnit.NANOSECONDS.toMillis(now - lastDelayMessageNs) >=
									currentDelayMessageLimitMs)
							{
								// Printed only once currentDelayMessageLimitMs has passed since
								// the last line; skipped Warnings and Errors stay counted and are
								// reported in the next line.
								CmbLogger.PrintLn(level, "Elapsed priority service times:  Time to Handle:  %sms    Time queued:  %sms\r\nErrors since last message:  %s\r\nWarnings since last message:  %s",
										TimeUnit.NANOSECONDS.toMillis(queuedNs - originallyReceivedNs),
										TimeUnit.NANOSECONDS.toMillis(passedToPingHandlerNs - queuedNs),
										errorsSinceLastMessage,
										warningsSinceLastMessage);

								//Reset back off counters
								if (errorsSinceLastMessage + warningsSinceLastMessage == 1)
									currentDelayMessageLimitMs = 10;
								else if (currentDelayMessageLimitMs < TimeUnit.SECONDS.toMillis(10))
									currentDelayMessageLimitMs *= 10;

								errorsSinceLastMessage = 0;
								warningsSinceLastMessage = 0;

								lastDelayMessageNs = now;
							}
						}
					}

					// Only when Transaction.HandleMessage returns false does the wrapped service
					// receive the message, with it set as the current message during the call and
					// cleared even if Receive throws.
					if (!Transaction.HandleMessage(message))
					{
						Transaction.SetCurrentMessage(message);
						try
						{
							contained.Receive(message);
						}
						finally
						{
							Transaction.SetCurrentMessage(null);
						}
					}
					break;

				default:
					// A non-Normal task state goes, with the message, to the wrapped service's
					// queueing-error handler instead of delivery.
					contained.HandleMessageQueueingError(state, message);
					break;
			}
		});
	}

	@Override
	public void Start() throws Exception
	{
		//Only start once.
		if (running)
			return;

		running = true;

		contained.SetScheduler(scheduler);
		
		scheduler.RunImmediately((state, task) ->
		{
			if (state == TaskState.Normal)
				contained.Start();
			else
				CmbLogger.PrintLn(LogLevel.Error, "ERROR:  Failed to queue starting the service!!!  Name:  " + contained.ServiceName());
		});

		Thread workerThread = new Thread(() ->
				{
					CmbLogger.SetServiceForThread(ServiceAddress());

					// Run returns once the scheduler stops; IOException and other Throwables are
					// logged and Run is re-entered while running holds, and InterruptedException
					// ends the thread.
					try
					{
						//Loop until the service is stopped or the thread is interrupted
						while (running)
						{
							try
							{
								this.scheduler.Run();
								CmbLogger.PrintLocal(LogLevel.Notice, "Scheduler for service %s exited normally.", contained.ServiceName());
								assert !running : "Scheduler stopped but service is still running!";
							}
							catch (IOException e)
							{
								CmbLogger.PrintLn(LogLevel.Error, "PriorityMessageService caught IO exception:  %s", Logger.PrintStackTrace(e));
							}
							catch (InterruptedException ex)
							{
								throw ex;
							}
							catch (Throwable e)
							{
								try (AutoCloseable c = CmbLogger.NoAssertOnErrorInScope())
								{
									CmbLogger.PrintLn(LogLevel.Error, "PriorityMessageService caught exception:  %s", Logger.PrintStackTrace(e));
								}
								catch (Exception ignored)
								{
								}
							}
						}
					}
					catch (InterruptedException e)
					{
						return;
					}
				});

		workerThread.setName(String.format("%s - Worker Thread", this.ServiceName()));
		workerThread.setDaemon(false);
		workerThread.start();
	}

	/**
	 * Returns true if not running; otherwise the scheduler stops only if the wrapped Stop returns
	 * true or force is set. E.g. Stop(false) with the wrapped Stop returning false gives false and
	 * leaves the scheduler running, yet clears running, so a later Stop returns true without
	 * calling the wrapped service.
	 */
	@Override
	public boolean Stop(boolean force)
	{
		{
			boolean output = true;

			//Don't actually do anything here if we're not running.
			if (running)
			{
				try
				{
					output = contained.Stop(force);

					//Only stop it if it really stopped
					if (output || force)
					{
						scheduler.Stop();
						output = true;
					}
				} finally
				{
					//Always flip running state to false, regardless of how we got out.
					running = false;
				}
			}

			return output;
		}
	}
}
