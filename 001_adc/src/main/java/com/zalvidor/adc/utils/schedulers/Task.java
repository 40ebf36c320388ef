/*
 * Schedulable unit of work with a unique id, a due time in nanoseconds, the work callback, and
 * started and cancelled flags. Cancel and the scheduler's start check both lock the task, so a
 * started one-shot task cannot be cancelled, but a repeating one always can.
 */
package com.zalvidor.adc.utils.schedulers;

import java.util.concurrent.atomic.AtomicLong;

public class Task {

	private static AtomicLong nextTaskId = new AtomicLong(0);

	final long taskId;
	final String taskName;
	final IStateConsumer work;
	final boolean isRepeatingTask;

	long dueTimeNs;
	volatile boolean hasStarted = false;
	volatile boolean isCancelled = false;

	public boolean IsCancelled() {
		return isCancelled;
	}

	public Task( final long dueTimeNs, final IStateConsumer work, final boolean isRepeating, final String taskName) {
		this.taskId = nextTaskId.incrementAndGet();
		this.work = work;
		this.isRepeatingTask = isRepeating;
		this.dueTimeNs = dueTimeNs;
		this.taskName = taskName;
	}

	public long TaskId() {
		return taskId;
	}


	public String TaskName() {

		// Null or empty names fall back to the id, e.g. "Task 7".
		if ((this.taskName != null) && (!"".equals(taskName))) {
			return taskName;

		} else {
			return "Task " + this.taskId;
		}
	}


	public boolean Cancel() {

		synchronized (this) {
			if (!hasStarted || isRepeatingTask) {
				isCancelled = true;
			}

			return isCancelled;
		}
	}




	public interface IStateConsumer {
		void DoWork(TaskState state, Task theTask) throws Exception;
	}

}
