/*
 * Tests PriorityScheduler: due tasks run by priority and then in queue order; delayed, repeating
 * and cancelled tasks run on a thread inside Run; RunImmediately works from the scheduler thread;
 * and a one-shot task that has started cannot be cancelled.
 */
package com.zalvidor.adc.utils.schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PrioritySchedulerTest {
    @Test
    public void DueTasksRunByPriorityThenByQueueOrder() throws Exception {
        PriorityScheduler scheduler = new PriorityScheduler();
        List<String> ran = new CopyOnWriteArrayList<>();
        scheduler.QueueTask(TaskPriority.LOW, 0, (state, task) -> ran.add("low"));
        scheduler.QueueTask(TaskPriority.NORMAL, 0, (state, task) -> ran.add("normal1"));
        scheduler.QueueTask(TaskPriority.HIGH, 0, (state, task) -> ran.add("high"));
        scheduler.QueueTask(TaskPriority.NORMAL, 0, (state, task) -> ran.add("normal2"));
        // The 60-second delay keeps this task from being due, so RunDueTasks runs only the other
        // four and Size still counts it.
        scheduler.QueueTask(TaskPriority.HIGH, 60000, (state, task) -> ran.add("later"));

        assertEquals(4, scheduler.RunDueTasks());
        assertEquals(List.of("high", "normal1", "normal2", "low"), ran);
        assertEquals(1, scheduler.Size());
    }

    @Test
    public void DelayedRepeatingAndCancelledTasksOnTheRunThread() throws Exception {
        PriorityScheduler scheduler = new PriorityScheduler();
        // Run is expected to block on this thread until Stop. Its checked exceptions are rethrown
        // unchecked, because a Runnable cannot throw them.
        Thread thread = new Thread(() -> {
            try {
                scheduler.Run();
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();

        long start = System.nanoTime();
        CountDownLatch delayed = new CountDownLatch(1);
        // The one-element array lets the lambda store when it ran. The latch's countDown and await
        // make that write visible to the test thread.
        long[] delayedAt = new long[1];
        scheduler.QueueTask(TaskPriority.NORMAL, 200, (state, task) -> {
            delayedAt[0] = System.nanoTime();
            delayed.countDown();
        });

        CountDownLatch repeats = new CountDownLatch(3);
        Task repeating = scheduler.QueueRepeatingTask(TaskPriority.NORMAL, 20, (state, task) -> repeats.countDown());

        boolean[] cancelledRan = new boolean[1];
        // Cancel comes long before the 100 ms delay runs out, so it must succeed and the task must
        // never run. Its flag is checked only after the 200 ms task has run.
        Task cancelled = scheduler.QueueTask(TaskPriority.HIGH, 100, (state, task) -> cancelledRan[0] = true);
        assertTrue(cancelled.Cancel());

        assertTrue(delayed.await(5, TimeUnit.SECONDS));
        // The time is measured from before the task was queued, so at least the full 200 ms delay
        // must have passed.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(delayedAt[0] - start) >= 200);
        assertTrue(repeats.await(5, TimeUnit.SECONDS));
        assertTrue(repeating.Cancel());
        assertFalse(cancelledRan[0]);

        // A task queued from the scheduler thread runs at once under RunImmediately.
        CountDownLatch nested = new CountDownLatch(1);
        scheduler.QueueTask((state, task) -> scheduler.RunImmediately((s, t) -> {
            assertTrue(scheduler.CurrentlyInScheduler());
            nested.countDown();
        }));
        assertTrue(nested.await(5, TimeUnit.SECONDS));

        // Stop is expected to make Run return, so the thread ends within the five-second join.
        scheduler.Stop();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void AStartedOneShotTaskCannotBeCancelled() throws Exception {
        PriorityScheduler scheduler = new PriorityScheduler();
        Task task = scheduler.QueueTask((state, theTask) -> { });
        // RunDueTasks runs the task on this thread; once it has run, Cancel returns false.
        scheduler.RunDueTasks();
        assertFalse(task.Cancel());
    }
}
