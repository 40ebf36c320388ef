/*
 * Runs a LogService against a live PriorityScheduler on a daemon worker thread and delivers two
 * Shutdown messages to it in one scheduler task. Its message sender appends to a list, and the
 * test reads that list after a latch shows the task has finished and the scheduler has been told
 * to stop. Only the Shutdown whose target is the service's own address should produce an outgoing
 * message. That message is an ack that echoes the request's message id and is addressed to the
 * request's source.
 */
package com.zalvidor.adc.cmb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.message.messages.concrete.system.Shutdown;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAckMessage;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.LogService;
import com.zalvidor.adc.utils.schedulers.PriorityScheduler;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A service receives the Shutdowns the web app's StopAll sends one service at a time (the broker
 * sees all of them): it stops for its own and acknowledges it, and ignores the others.
 */
public class ShutdownTest {
    @Test
    public void OnlyAShutdownForThisServiceStopsAndIsAcknowledged() throws Exception {
        // The logger is instantiated before the service is built and before the worker thread
        // binds its service address to it.
        CmbLogger.Instantiate();
        LogService service = new LogService();
        PriorityScheduler scheduler = new PriorityScheduler();
        // The sender adds from the worker thread while the test thread reads, so a copy-on-write
        // list is used.
        List<ICmbMessage> sent = new CopyOnWriteArrayList<>();
        service.Init();
        service.SetScheduler(scheduler);
        service.SetMessageSender(sent::add);
        // The scheduler runs on this worker, so queued tasks, including the service's Start and
        // Receive calls, execute there and not on the test thread.
        Thread worker = new Thread(() -> {
            CmbLogger.SetServiceForThread(service.ServiceAddress());
            try {
                scheduler.Run();
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A daemon thread does not stop the JVM from exiting, even if Run does not return after
        // Stop.
        worker.setDaemon(true);
        worker.start();

        UUID webApp = UUID.randomUUID();
        Shutdown forOther = new Shutdown();
        // A random target UUID is never the service's address, so this Shutdown is addressed to
        // another service.
        forOther.SetTargetAddressUUID(UUID.randomUUID());
        forOther.SetSourceAddressUUID(webApp);
        forOther.SetMessageId(5);
        Shutdown forUs = new Shutdown();
        forUs.SetTargetAddressUUID(service.ServiceAddress());
        forUs.SetSourceAddressUUID(webApp);
        forUs.SetMessageId(6);
        CountDownLatch done = new CountDownLatch(1);
        // Start and both Receive calls run in order inside a single task on the worker, so the
        // other service's Shutdown is handled before the service's own.
        scheduler.QueueTask((state, task) -> {
            service.Start();
            service.Receive(forOther);
            service.Receive(forUs);
            done.countDown();
        });
        // Fails if the task has not counted down within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        scheduler.Stop();

        // Exactly one message was sent, so the Shutdown for another service produced nothing.
        assertEquals(1, sent.size());
        IAckMessage ack = (IAckMessage) sent.get(0);
        assertTrue(ack.GetSuccess());
        // The ack carries 6, the message id of the service's own Shutdown, not 5.
        assertEquals(6, ack.GetMessageId());
        assertEquals(webApp, ack.GetTargetAddressUUID());
    }
}
