package com.zalvidor.adc.utils.schedulers;

import java.util.List;
import java.util.function.Predicate;

public interface IPriorityScheduler {

	/**
	 * Default cap on queued tasks; once reached, new tasks get TaskState.NotQueued and null
	 * instead of being queued.
	 */
	public static final int DEFAULT_MAX_SIZE = 100000;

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
	public Task QueueTask( TaskPriority priority, long delayMs, Task.IStateConsumer task) throws Exception;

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
    public Task QueueTask( TaskPriority priority, long delayMs, Task.IStateConsumer task, String taskName) throws Exception;

	/**
	 * Runs a single Task right now.
	 * @param task The work that needs to be done
	 * @return The queued Task, or null
	 * @throws Exception The exception to throw (by the IStateConsumer)
	 */
	public Task QueueTask( Task.IStateConsumer task) throws Exception;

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
	public Task QueueRepeatingTask( TaskPriority priority, long PeriodMs, Task.IStateConsumer task) throws Exception;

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
	public Task QueueRepeatingTask( TaskPriority priority, long delayMs, long PeriodMs, Task.IStateConsumer task) throws Exception;


	/**
	 * Like QueueRepeatingTask, but the first run is due immediately.
	 */
	public Task RunRepeatingTask( TaskPriority priority, long PeriodMs, Task.IStateConsumer task) throws Exception;
	/**
	 * Runs inline on the scheduler's own thread, otherwise queues the task at HIGH priority.
	 */
	public void RunImmediately( Task.IStateConsumer task) throws Exception;
	/**
	 * True only on the thread currently inside this scheduler's Run.
	 */
	public boolean CurrentlyInScheduler();
	public List<Task> FindTasks(Predicate<Task> test);
	/**
	 * Runs every task already due and returns how many actually ran.
	 */
	public int RunDueTasks() throws Exception;
	/**
	 * Blocks the calling thread, executing tasks until Stop.
	 */
	public void Run() throws Exception;
	public void Stop();
	/**
	 * Count of queued tasks, including cancelled ones not yet removed.
	 */
	public int Size();

}
