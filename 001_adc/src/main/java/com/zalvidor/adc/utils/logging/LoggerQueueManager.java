/*
 * Runs logging work on one low-priority daemon thread, started at class load, that drains a shared
 * queue. While running, Queue hands tasks to that thread; after Stop, tasks run on the caller's
 * thread instead. Stop wakes the thread and waits up to one second for it.
 */
package com.zalvidor.adc.utils.logging;

import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class LoggerQueueManager {

	private final static BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
	private static Thread loggerThread;

	private static AtomicBoolean shouldRun = new AtomicBoolean(true);


	static {
		Run();
	}

	public static int Size() {
		return queue.size();
	}

	public static void Queue(final Runnable task) {

		if (shouldRun.get()) {

			try {
				queue.put(task);

			} catch (final InterruptedException e) {
				// If interrupted during put, offer still adds the task to the unbounded queue, and
				// then the interrupt flag is restored.
				queue.offer(task);
				Thread.currentThread().interrupt();
			}

		} else {
			task.run();
		}
	}


	public static void Queue(final Consumer<Calendar> task) {
		// The time is captured at the call, so deferred lines keep the caller's timestamp.
		final Calendar cal = Calendar.getInstance();

		if (shouldRun.get()) {

			try {
				queue.put(() -> {
					task.accept(cal);
				});

			} catch (final InterruptedException e) {
				queue.offer(() -> {
					task.accept(cal);
				});
				Thread.currentThread().interrupt();
			}

		} else {
			task.accept(cal);
		}
	}

	private static void Run() {

		shouldRun.set(true);

		loggerThread = new Thread(() -> {

			while (true) {
				// The thread exits only once it is stopped and the queue is empty, so pending
				// lines drain first.
				if (!(shouldRun.get() || !queue.isEmpty())) {
					break;
				}

				try {
					final Runnable output = queue.take();
					if (output != null) {
						output.run();
					}

				} catch (final InterruptedException e) {
					// An interrupt ends the thread even if tasks remain.
					break;
				} catch (final RuntimeException e) {
					e.printStackTrace();
				}
			}
		});

		loggerThread.setDaemon(true);
		loggerThread.setName("Logger thread");
		loggerThread.setPriority(Thread.MIN_PRIORITY);

		loggerThread.start();
	}

	public static void Stop() {
		shouldRun.set(false);

		if (loggerThread != null) {

			try {
				// queue an empty task, just to make sure it wakes from a wait
				queue.put(() -> {
				});
				loggerThread.join(1000);

			} catch (final InterruptedException e) {
			}
		}
	};

}
