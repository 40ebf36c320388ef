package com.zalvidor.adc.cmb.cfs;

import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A scheduler for tests that runs each task at once on the calling thread, whatever its delay,
 * so that delayed work (the broker holds events back for minutes after it starts) is seen at
 * once. A repeating task runs once when its first run is due now (RunRepeatingTask) and not at
 * all otherwise; every task is kept for FindTasks.
 */
class InlineScheduler implements IPriorityScheduler {

    private final List<Task> tasks = new ArrayList<Task>();

    private Task Run(Task.IStateConsumer work, boolean isRepeating, String taskName) throws Exception {
        Task task = Keep(work, isRepeating, taskName);
        work.DoWork(TaskState.Normal, task);
        return task;
    }

    private Task Keep(Task.IStateConsumer work, boolean isRepeating, String taskName) {
        Task task = new Task(System.nanoTime(), work, isRepeating, taskName);
        tasks.add(task);
        return task;
    }

    @Override
    public Task QueueTask(TaskPriority priority, long delayMs, Task.IStateConsumer task) throws Exception {
        return Run(task, false, null);
    }

    @Override
    public Task QueueTask(TaskPriority priority, long delayMs, Task.IStateConsumer task, String taskName) throws Exception {
        return Run(task, false, taskName);
    }

    @Override
    public Task QueueTask(Task.IStateConsumer task) throws Exception {
        return Run(task, false, null);
    }

    @Override
    public Task QueueRepeatingTask(TaskPriority priority, long PeriodMs, Task.IStateConsumer task) throws Exception {
        return Keep(task, true, null);
    }

    @Override
    public Task QueueRepeatingTask(TaskPriority priority, long delayMs, long PeriodMs, Task.IStateConsumer task) throws Exception {
        return Keep(task, true, null);
    }

    @Override
    public Task RunRepeatingTask(TaskPriority priority, long PeriodMs, Task.IStateConsumer task) throws Exception {
        return Run(task, true, null);
    }

    @Override
    public void RunImmediately(Task.IStateConsumer task) throws Exception {
        Run(task, false, null);
    }

    @Override
    public boolean CurrentlyInScheduler() {
        return true;
    }

    @Override
    public List<Task> FindTasks(Predicate<Task> test) {
        return tasks.stream().filter(test).collect(Collectors.toList());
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
        return tasks.size();
    }
}
