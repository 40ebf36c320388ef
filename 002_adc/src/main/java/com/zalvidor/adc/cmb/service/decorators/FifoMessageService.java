/*
 * Decorates a service so messages are handled one at a time, in arrival order, on one dedicated
 * thread: Receive only enqueues, and Start launches a thread that starts the wrapped service and
 * then forwards queued messages until interrupted.
 */
package com.zalvidor.adc.cmb.service.decorators;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FifoMessageService extends BaseServiceDecorator {
	
	/**
	 * At this many queued messages, Receive rejects the newest with NotQueued instead of growing
	 * the queue.
	 */
	int DEFAULT_MAX_SIZE = 100;
	BlockingQueue<ICmbMessage> queue = new LinkedBlockingQueue<ICmbMessage>();
	
	public FifoMessageService(IServe contained) {
		super(contained);
	}

	@Override
	public void Receive(ICmbMessage message) throws IOException 
	{
		//TODO:  Possibly don't need a max size here...
		if (queue.size() >= DEFAULT_MAX_SIZE)
			contained.HandleMessageQueueingError(TaskState.NotQueued, message);
		else
		{
			queue.add(message);
		}
	}
	
	@Override
	public void Start() 
	{
		Thread workerThread = new Thread(() -> 
		{

			try
			{
				CmbLogger.SetServiceForThread(this.ServiceAddress());
				this.contained.Start();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// If startup fails the thread ends, so queued messages are never delivered.
				return;
			}
			
			//Loop until the thread is interrupted
			while (true)
			{
				try
				{
					ICmbMessage msg = queue.take();
					this.contained.Receive(msg);
				}
				catch (InterruptedException ex)
				{
					break;
				}
				catch (Exception ex)
				{
					// A failing message is printed and skipped; the loop continues with the next
					// one.
					ex.printStackTrace();
				}
			}
		});
		
		workerThread.setName(String.format("%s - Worker Thread", this.ServiceName()));
		workerThread.setDaemon(false);
		workerThread.start();
	}
}
