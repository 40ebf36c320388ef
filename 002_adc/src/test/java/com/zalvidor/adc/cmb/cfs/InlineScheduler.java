package com.zalvidor.adc.cmb.cfs;

import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * A scheduler for tests that runs each task at once on the calling thread, whatever its delay,
 * so that delayed work (the broker holds events back for minutes after it starts) is seen at
 * once. A repeating task runs once when its first run is due now (RunRepeatingTask) and not at
 * all otherwise (QueueRepeatingTask). No task is kept: FindTasks finds none and Size is 0.
 */
class InlineScheduler implements IPriorityScheduler {

    private Task RunNow(Task.IStateConsumer work, boolean isRepeating, String taskName) throws Exception {
        Task task = NewTask(work, isRepeating, taskName);
        work.DoWork(TaskState.Normal, task);
        return task;
    }

    private Task NewTask(Task.IStateConsumer work, boolean isRepeating, String taskName) {
        return new Task(System.nanoTime(), work, isRepeating, taskName);
    }

    @Override
    public Task QueueTask(TaskPriority priority, long delayMs, Task.IStateConsumer task) throws Exception {
        return RunNow(task, false, null);
    }

    @Override
    public Task QueueTask(TaskPriority priority, long delayMs, Task.IStateConsumer task, String taskName) throws Exception {
        return RunNow(task, false, taskName);
    }

    @Override
    public Task QueueTask(Task.IStateConsumer task) throws Exception {
        return RunNow(task, false, null);
    }

    @Override
    public Task QueueRepeatingTask(TaskPriority priority, long PeriodMs, Task.IStateConsumer task) throws Exception {
        return NewTask(task, true, null);
    }

    @Override
    public Task QueueRepeatingTask(TaskPriority priority, long delayMs, long PeriodMs, Task.IStateConsumer task) throws Exception {
        return NewTask(task, true, null);
    }

    @Override
    public Task RunRepeatingTask(TaskPriority priority, long PeriodMs, Task.IStateConsumer task) throws Exception {
        return RunNow(task, true, null);
    }

    @Override
    public void RunImmediately(Task.IStateConsumer task) throws Exception {
        RunNow(task, false, null);
    }

    @Override
    public boolean CurrentlyInScheduler() {
        return true;
    }

    @Override
    public List<Task> FindTasks(Predicate<Task> test) {
        return Collections.emptyList();
    }

    @Override
    public int RunDueTasks() throws Exception {
        return 0;
    }

    @Override
    public void Run() throws Exception {
    }

    @Override
    public void Stop() {
    }

    @Override
    public int Size() {
        return 0;
    }
}
