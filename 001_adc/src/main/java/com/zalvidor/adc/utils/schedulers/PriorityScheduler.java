package com.zalvidor.adc.utils.schedulers;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class PriorityScheduler implements IPriorityScheduler {

	/**
	 * Counts entries across all priority queues, including cancelled tasks until NextDue drops
	 * them from a queue head.
	 */
	AtomicInteger size = new AtomicInteger();
	volatile boolean shouldRun = false;
	/**
	 * Set only for the thread inside Run, so RunImmediately and Stop can tell whether they are on
	 * the scheduler thread.
	 */
	static ThreadLocal<PriorityScheduler> currentScheduler = new ThreadLocal<PriorityScheduler>();


	/**
	 * One queue per priority, created on first use; the map is guarded by its own lock, each queue
	 * by its own, always taken in that order.
	 */
	private final EnumMap<TaskPriority,PriorityQueue<Task>> queues = new EnumMap<>(TaskPriority.class);

	final int sizeLimit;

	/**
	 * Earlier due time first; equal due times fall back to taskId, so tasks due together run in
	 * creation order.
	 */
	static final Comparator<Task> dueTimeComparator = (o1,o2) -> {

		if (o1.dueTimeNs == o2.dueTimeNs) {

			if (o1.taskId < o2.taskId) {
				return -1;
			}

			return 1;
		}

		if (o1.dueTimeNs < o2.dueTimeNs) {
			return -1;
		}

		return 1;
	};



	/**
	 * Creates an instance of the PriorityScheduler, using the default size as the max
	 * size.
	 */
	public PriorityScheduler() {
		this(DEFAULT_MAX_SIZE);
	}

	/**
	 * Creates an instance of the PriorityScheduler, using the passed in sizeLimit
	 * as the size.
	 * @param sizeLimit The size limit for the Scheduler
	 */
	public PriorityScheduler(final int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	/**
	 * Gets the current PriorityScheduler instance, if available to the current thread.
	 * @return The current PriorityScheduler, or null.
	 */
	public static PriorityScheduler GetCurrentScheduler() {
		return currentScheduler.get();
	}

	/**
	 * Checks to see if the ThreadLocal has this PriorityScheduler set.
	 */
	@Override
	public boolean CurrentlyInScheduler() {
		return GetCurrentScheduler() == this;
	}

	/**
	 * Runs a repeating Task after one period, then again after each period expires.
	 * If the repeating Task cannot be queued, this will report a
	 * TaskState.NotQueued state, and the Task will be null.
	 * @param priority The Priority of the Task
	 * @param PeriodMs The delay between iterations in milliseconds
	 * @param task The work that needs to be done
	 * @return The repeating Task, or null
	 * @throws Exception The exception to throw (by the IStateConsumer)
	 */
	@Override
	public Task QueueRepeatingTask(final TaskPriority priority, final long PeriodMs, final Task.IStateConsumer task) throws Exception {
		// The period also serves as the initial delay.
		return DoQueueTask(priority, PeriodMs, PeriodMs, task, true, "");
	}


	/**
	 * Runs a repeating Task after delay.  After each subsequent iteration, the repeating Task
	 * will run again after the period expires (using the period as the delay between runs)
	 * If the repeating Task cannot be queued, this will report a
	 * TaskState.NotQueued state, and the Task will be null.
	 * @param priority The Priority of the Task
	 * @param delayMs The delay in milliseconds
	 * @param PeriodMs The delay between iterations in milliseconds
	 * @param task The work that needs to be done
	 * @return The repeating Task, or null
	 * @throws Exception The exception to throw (by the IStateConsumer)
	 */
	@Override
	public Task QueueRepeatingTask(final TaskPriority priority, final long delayMs, final long PeriodMs, final Task.IStateConsumer task) throws Exception {
		return DoQueueTask(priority, delayMs, PeriodMs, task, true, "");
	}


	/**
	 * Queues a repeating Task that is due right away, then again after each period expires.
	 * If the repeating Task cannot be queued, this will report a
	 * TaskState.NotQueued state, and the Task will be null.
	 * @param priority The Priority of the Task
	 * @param PeriodMs The delay between iterations in milliseconds
	 * @param task The work that needs to be done
	 * @return The repeating Task, or null
	 * @throws Exception The exception to throw (by the IStateConsumer)
	 */
	@Override
	public Task RunRepeatingTask(final TaskPriority priority, final long PeriodMs, final Task.IStateConsumer task) throws Exception {
		return DoQueueTask(priority, 0, PeriodMs, task, true, "");
	}


	/**
	 * If run from within the scheduler, this will immediately run the task passed to it.
	 *
	 * Otherwise the task is queued with HIGH priority and a due time in the past, so it
	 * runs ahead of other due tasks the next time the scheduler picks a task.  If the
	 * queue is full, the task is called with a TaskState.NotQueued state instead.
	 *
	 * @param task The work that needs to be done
	 * @throws Exception The exception to throw (by the IStateConsumer)
	 */
	@Override
	public void RunImmediately(final Task.IStateConsumer task) throws Exception {
		if (CurrentlyInScheduler()) {
			task.DoWork(TaskState.Normal, null);

		} else {
			// A due time one hour in the past (-3,600,000 ms) sorts it ahead of normally queued
			// HIGH tasks.
			QueueTask(TaskPriority.HIGH, TimeUnit.HOURS.toMillis(-1), task);
		}
	}


	/**
	 * Runs a single Task after a delay in milliseconds.  If the Task is created
	 * by the IStateConsumer when the queue is at capacity, the state will be set to
	 * TaskState.NotQueued and the Task will be null.
	 * @param priority The Priority of the Task
	 * @param delayMs The delay in milliseconds
	 * @param task The work that needs to be done
	 * @return The queued Task, or null
	 * @throws Exception The exception to throw (by the IStateConsumer)
	 */
	@Override
	public Task QueueTask(final TaskPriority priority, final long delayMs, final Task.IStateConsumer task) throws Exception {
		return DoQueueTask(priority, delayMs, 0, task, false, "");
	}


	/**
	 * Runs a single Task after a delay in milliseconds.  If the Task is created
	 * by the IStateConsumer when the queue is at capacity, the state will be set to
	 * TaskState.NotQueued and the Task will be null.
	 * @param priority The Priority of the Task
	 * @param delayMs The delay in milliseconds
	 * @param task The work that needs to be done
	 * @param taskName The name to assign to the Task
	 * @return The queued Task, or null
	 * @throws Exception The exception to throw (by the IStateConsumer)
	 */
	@Override
	public Task QueueTask(final TaskPriority priority, final long delayMs, final Task.IStateConsumer task, final String taskName) throws Exception {
		return DoQueueTask(priority, delayMs, 0, task, false, taskName);
	}


	/**
	 * Runs a single Task right now.
	 * @param task The work that needs to be done
	 * @return The queued Task, or null
	 * @throws Exception The exception to throw (by the IStateConsumer)
	 */
	@Override
	public Task QueueTask(final Task.IStateConsumer task) throws Exception {
		return DoQueueTask(TaskPriority.NORMAL, 0, 0, task, false, "");
	}




	/**
	 * DoQueueTask is a utility method that prepares all queuing of tasks, be they repeating or not.
	 * @param priority The Priority of the Task
	 * @param delayMs The delay in milliseconds
	 * @param PeriodMs The delay between iterations in milliseconds, only used for repeating tasks.
	 * @param task The work that needs to be done
	 * @param isRepeating If true, then the task is repeating, otherwise it isn't.
	 * @param taskName The name to assign to the Task
	 * @return The queued Task, or null
	 * @throws Exception The exception to throw (by the IStateConsumer)
	 */
	private Task DoQueueTask(final TaskPriority priority, final long delayMs, final long PeriodMs, final Task.IStateConsumer task, final boolean isRepeating, final String taskName) throws Exception {

		if (task == null) {
			throw new NullPointerException("task cannot be null");
		}

		if (priority == null) {
			throw new NullPointerException("priority cannot be null");
		}

		// A delay of 250 ms gives a due time 250,000,000 ns from now; a negative delay yields a
		// due time already passed.
		final long dueTimeNs = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delayMs);

		Task output;

		PriorityQueue<Task> queue = null;

		boolean shouldQueue = false;

		synchronized (queues) {
			if (size.get() < sizeLimit) {
				shouldQueue = true;
			}

			if (shouldQueue) {

				if (!queues.containsKey(priority)) {
					queue = new PriorityQueue<Task>(dueTimeComparator);
					queues.put(priority, queue);

				} else {
					queue = queues.get(priority);
				}
			}
		}

		if (shouldQueue) {
			assert queue != null : "queue should have been set by now!";

			if (isRepeating) {

				// The lambda must reach the Task it belongs to, which is created after it, so the
				// reference is filled in through this holder.
				class ClosureHolder {
					public Task theTaskObject;
					public PriorityQueue<Task> theQueue;
				}

				final ClosureHolder holder = new ClosureHolder();
				holder.theQueue = queue;

				final Task.IStateConsumer taskToRun = (state, theTask) -> {
					// The caller's work runs first; if it throws, the task is not requeued and the
					// repetition ends.
					task.DoWork(state, theTask);

					boolean doRequeue = false;

					synchronized (theTask) {
						// A cancelled repeating task is not requeued, which is what stops the
						// cycle.
						if (!theTask.isCancelled) {
							theTask.hasStarted = false;
							// The next due time counts from the previous due time, not from when
							// the work finished; due at T with a 100 ms period, the next run is
							// due at T + 100,000,000 ns. The task is out of its queue here, so
							// changing the sort key does not break heap order.
							theTask.dueTimeNs += TimeUnit.MILLISECONDS.toNanos(PeriodMs);
							doRequeue = true;
						}
					}

					if (doRequeue) {
						synchronized (holder.theQueue) {
							assert holder.theTaskObject.isRepeatingTask : "isRepeating not set on a repeating task!";
							holder.theQueue.add(holder.theTaskObject);
							size.incrementAndGet();
							OutputSize("holder.theqeuue.add()");
						}

						synchronized (queues) {
							// Wakes Run so it recalculates its wait for the requeued task.
							queues.notifyAll();
						}
					}


				};

				output = new Task(dueTimeNs, taskToRun, isRepeating, taskName);
				holder.theTaskObject = output;

			} else {
				output = new Task(dueTimeNs, task, isRepeating, taskName);
			}

			synchronized (queue) {
				queue.add(output);
				size.incrementAndGet();
				OutputSize("queue.add(output)");
			}

			synchronized (queues) {
				// Wakes any waiting Run, since the new task may be due earlier than the one it is
				// sleeping for.
				queues.notifyAll();
			}

			return output;

		} else {
			// At capacity the callback gets NotQueued with a null task, and null is returned.
			task.DoWork(TaskState.NotQueued, null);
			return null;
		}
	}


	@Override
	public List<Task> FindTasks(final Predicate<Task> predicate) {
		final List<Task> output = new LinkedList<>();

		// Locks the map and then each queue, the same order NextDue uses.
		synchronized (queues) {
			for (final Queue<Task> queue : queues.values()) {
				synchronized (queue) {
					output.addAll(queue.stream().filter(predicate).collect(Collectors.toList()));
				}
			}
		}

		return output;
	}


	private static class DueResults {
		public Task nextDue = null;
		public boolean didRemove = false;

		public DueResults(final Task possibleNext) {
			this.nextDue = possibleNext;
		}
	}


	/**
	 * This method finds the Task in one of the queues
	 * we then use that information to determine
	 * if the next Task is due to run, or when it will be due
	 * to run.
	 *
	 * NextDue needs to make sure it cleans up any
	 * Task instances that have been cancelled at
	 * the moment it tries to get them from the queue.
	 *
	 * If the removeIfDueNow parameter is true and
	 * the task is due to run right now, it will be
	 * removed from the queue and the didRemove boolean
	 * will be set true.  If set to false,
	 * it will just check to see if the Task is due
	 * to run right now.
	 *
	 * @param removeIfDueNow  true if you will allow the method to remove the current due task, false otherwise
	 * @return The results holding the next Task to run, or null if no Tasks are available.
	 */
	private DueResults NextDue(final boolean removeIfDueNow) {

		DueResults output = null;

		long nextDueNs = Long.MAX_VALUE;

		synchronized (queues) {

			// Priorities are checked in declaration order, so a due HIGH task wins even when a LOW
			// task has been overdue longer.
			final TaskPriority[] values = TaskPriority.values();
			for (final TaskPriority priority : values) {
				if (queues.containsKey(priority)) {
					final PriorityQueue<Task> queue = queues.get(priority);

					synchronized (queue) {
						Task possibleNext = queue.peek();

						// Cancelled tasks are dropped only when they reach a queue head; cancelled
						// tasks deeper in a queue still count in size.
						while ((possibleNext != null) && possibleNext.isCancelled) {
							queue.poll();
							this.size.decrementAndGet();
							possibleNext = queue.peek();
						}

						if (possibleNext != null) {

							// Due only when strictly before now; RunDueTasks treats equal as due.
							if (possibleNext.dueTimeNs < System.nanoTime()) {
								if (output == null) {
									output = new DueResults(possibleNext);
								} else {
									output.nextDue = possibleNext;
								}

								if (removeIfDueNow) {
									queue.poll();
									this.size.decrementAndGet();
									OutputSize("Decremented");
									output.didRemove = true;
								}

								// Returns at the first due task found; with removeIfDueNow it has
								// already been taken off its queue.
								return output;

							} else if (possibleNext.dueTimeNs < nextDueNs) {
								if (output == null) {
									output = new DueResults(possibleNext);
								} else {
									output.nextDue = possibleNext;
								}

								nextDueNs = possibleNext.dueTimeNs;
							}
						}
					}
				}

			}

			// Null only when every queue is empty after dropping cancelled heads.
			return output;
		}
	}

	private void OutputSize(final String comment) {
	}

	@Override
	public int RunDueTasks() throws Exception {
		int numRun = 0;

		DueResults results;

		// Usable without Run; NextDue(true) removes each due task before it runs, and the loop
		// stops at the first task not yet due.
		while ((results = NextDue(true)) != null) {

			if (results.nextDue.dueTimeNs <= System.nanoTime()) {

				if (results.didRemove) {

					final boolean didRun = RunTask(results.nextDue);
					if (didRun) {
						numRun++;
					}
				}

			} else {
				break;
			}
		}

		return numRun;
	}

	/**
	 * Marking hasStarted under the task lock settles a race with Cancel: a one-shot task either
	 * runs or is cancelled, never both.
	 */
	public boolean RunTask( final Task nextTask) throws Exception {

		boolean doRun = false;

		synchronized (nextTask) {
			if (!nextTask.isCancelled) {
				assert (!nextTask.hasStarted) || nextTask.isRepeatingTask : "Started a task twice??  Task:  " + nextTask.TaskName() + "  id:  " + nextTask.taskId + "  Thread:  " + Thread.currentThread().getName();
				nextTask.hasStarted = true;
				doRun = true;
			}
		}

		if (doRun) {
			// Work runs without holding the task lock, so other threads can call Cancel while it
			// runs.
			nextTask.work.DoWork(TaskState.Normal, nextTask);
		}

		return doRun;
	}


	@Override
	public void Run() throws Exception {

		synchronized (queues) {
			// Checked under the map lock so two threads cannot enter Run at once.
			assert (shouldRun == false) : "Expected boolean value is wrong!";

			if (shouldRun) {
				throw new IllegalStateException("PriorityScheduler is already running.  Must stop before running again!");
			}

			shouldRun = true;
		}

		currentScheduler.set(this);

		try {
			while (shouldRun) {

				Task nextTask = null;

				synchronized (queues) {
					if (!shouldRun) {
						break;
					}

					DueResults results = NextDue(true);


					if (results == null) {
						try {
							// Nothing is queued; the wait releases the lock until DoQueueTask, a
							// repeating requeue or Stop calls notifyAll.
							queues.wait();

						} catch (final InterruptedException e) {
							throw e;
						}

					} else {


						final long now = System.nanoTime();
						nextTask = results.nextDue;

						// Not yet due: wait until the due time or until a new task or Stop wakes
						// this thread, then re-evaluate. A task due in 1.5 ms waits 1 ms.
						if (nextTask.dueTimeNs > now) {
							final long timeToSleepNS = nextTask.dueTimeNs - now;
							final long timeToSleepMS = TimeUnit.NANOSECONDS.toMillis(timeToSleepNS);

							try {
								if (timeToSleepMS > 0) {
									queues.wait(timeToSleepMS);

								} else {
									// Under 1 ms the nanosecond form is used, because wait(0)
									// would wait with no timeout.
									queues.wait(timeToSleepMS, (int) timeToSleepNS);
								}

							} catch (final InterruptedException e) {
								throw e;
							}

							// Nothing runs after a wait; the loop rechecks, since an earlier task
							// or Stop may have arrived.
							nextTask = null;

						} else if (!results.didRemove) {
							continue;
						}

					}
				}

				if (nextTask != null) {
					// Runs outside the map lock, so the work can queue tasks and other threads can
					// keep queueing.
					RunTask(nextTask);
				}
			}

		} finally {
			// Clears the thread marker and flag even when a task throws, so Run can be called
			// again.
			currentScheduler.remove();
			shouldRun = false;
		}
	}


	@Override
	public void Stop() {

		synchronized (queues) {
			shouldRun = false;

			// On the scheduler thread no wait is in progress; the loop sees the flag at its next
			// check.
			if (!CurrentlyInScheduler()) {
				queues.notifyAll();
			}
		}
	}

	@Override
	public int Size() {
		return size.get();
	}

}
