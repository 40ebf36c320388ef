package com.zalvidor.adc.cmb.message;

import com.zalvidor.adc.cmb.message.messages.concrete.ack.AckMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IPing;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Start schedules CheckPings every PING_INTERVAL_MS at low priority. Subclasses decide validity
 * and message handling.
 */
public abstract class RegistrationHandler {
    public static final long PING_INTERVAL_MS = TimeUnit.SECONDS.toMillis(3);
    /**
     * Response deadline for Register transactions sent by the client.
     */
    public static final long PING_DEADLINE_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Three ping intervals: 9000 = 3 × 3000.
     */
    public static final long MISSED_PING_LIMIT_MS = TimeUnit.SECONDS.toMillis(9);
    protected final IPriorityScheduler scheduler;

    public RegistrationHandler(IPriorityScheduler scheduler) {
        super();
        this.scheduler = scheduler;
    }

    public void Start() throws Exception {
        scheduler.RunRepeatingTask(TaskPriority.LOW, PING_INTERVAL_MS, this::CheckPings);
    }

    protected abstract void CheckPings(TaskState state, Task task)
            throws Exception;

    public abstract void HandleMessage(ICmbMessage msg) throws Exception;

    /**
     * Every ping is acked with success, whatever its source.
     */
    public void ReceivedPing(IPing ping) throws Exception {
        final AckMessage ack = new AckMessage();
        ack.SetSuccess(true);
        Transaction.SendResponse(ping, ack);
    }

    /**
     * Used for proxy to determine whether messages from the provided cmbAddress should be processed or not.
     * @param serviceAddress
     * @return
     */
    public abstract boolean IsServiceValid(UUID serviceAddress);
    
    /**
     * In the case the broker, used to set the state that a service is valid or not (i.e. when receiving a reg msg)
     * @param serviceAddress
     * @param isValid
     */
    public abstract void ServiceIsValid(UUID serviceAddress, boolean isValid);
}
