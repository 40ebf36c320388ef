/*
 * Keeps a map from service address to the System.nanoTime of that service's last sign of life.
 * CheckPings broadcasts a Ping through Transaction. Each Ok reply refreshes its sender's
 * timestamp, and the Timeout callback sweeps out entries older than MISSED_PING_LIMIT_MS. REGISTER
 * and DEREGISTER messages add and drop entries through ServiceIsValid, and IsServiceValid answers
 * from the same map. Every access to the map holds a lock on the map itself, because it is reached
 * from both scheduler and non-scheduler threads.
 */
package com.zalvidor.adc.cmb.message;

import com.zalvidor.adc.cmb.message.messages.concrete.service.RegisterRequest;
import com.zalvidor.adc.cmb.message.messages.concrete.system.Ping;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.RegisterRequestReason;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IPing;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Tracks which services are alive by sending Ping messages and recording the responses.
 * Services that answer unexpectedly or stay silent for too long are handled through
 * RegisterRequest messages.
 */
public class RegistrationServer extends RegistrationHandler {
    /**
     * A key being present means the service counts as registered. The value is a System.nanoTime
     * reading, so it only means something as a difference from another nanoTime reading, never as
     * wall-clock time.
     */
    private final HashMap<UUID, Long> serviceLastSeen = new HashMap<>();

    public RegistrationServer(IPriorityScheduler scheduler) {
        super(scheduler);
    }

    /**
     * All bookkeeping happens in the callback that Transaction invokes with a status and reply.
     * Each invocation reads now once and uses it either to refresh one entry or to age all of
     * them.
     */
    @Override
    protected void CheckPings(TaskState state, Task task) throws Exception {
        Ping pingToSend = new Ping();
        long startTime = System.nanoTime();
        Transaction.SendMessage(pingToSend, 1000L, (status, respMsg) -> {
            long now = System.nanoTime();
            
            switch (status) {
                case Ok:
                    UUID sourceAddress = respMsg.GetSourceAddressUUID();
                    Long lastSeen;
                    synchronized (serviceLastSeen) {
                        // replace only updates an existing key, so an unknown sender is never
                        // added here. A null result is what marks the reply as unexpected, and
                        // registration must then come through REGISTER.
                        lastSeen = serviceLastSeen.replace(sourceAddress, now);
                    }
                    if (lastSeen == null) {
                        // One possibility is we got a Ping response back after we declared a service gone 
                        CmbLogger.PrintLn(LogLevel.Debug, " -- UNEXPECTED ping response received from:  %s", sourceAddress);
                        Map<String, Object> metadata = respMsg.GetMetadata();
                        IMessageSender responsePath = null;
                        // A reply over an in-process transport gets no extra route. Any other
                        // transport supplies its IMessageSender in the metadata, so the
                        // RegisterRequest can also go straight back along the link the reply came
                        // in on.
                        if (!"inproc".equals(metadata.get("SourceTransport"))) {
                            responsePath = (IMessageSender)respMsg.GetMetadata().get("MessageSender");
                        }
                        SendRegisterRequest(sourceAddress, RegisterRequestReason.UnexpectedMessage, responsePath);
                    }
                    return true;
                case Timeout:
                    // Time out having received message
                    List<UUID> missingServices = new LinkedList<>();
                    // Check for any services which haven't been seen for more than 9 seconds
                    synchronized (serviceLastSeen) {
                        // Removing through the iterator while the lock is held lets entries be
                        // dropped mid-scan without a ConcurrentModificationException.
                        Iterator<UUID> iter = serviceLastSeen.keySet().iterator();
                        while (iter.hasNext()) {
                            UUID serviceAddress = iter.next();
                            long seen = serviceLastSeen.get(serviceAddress);
                            // Age is the nanoTime gap converted to whole milliseconds. For
                            // example, a gap of 12,400,000,000 ns gives 12,400 ms, and the entry
                            // goes only when that value strictly exceeds the limit.
                            if (TimeUnit.NANOSECONDS.toMillis(now - seen) > MISSED_PING_LIMIT_MS) {
                                missingServices.add(serviceAddress);
                                iter.remove();
                            }
                        }
                    }

                    // Requests are issued after the lock is released, so the map is not held while
                    // they are built and scheduled.
                    for (UUID missing : missingServices) {
                        SendRegisterRequest(missing, RegisterRequestReason.GoneTooLong);
                    }
                    return false;
                default:
                    assert false : "Unexpected new enum value!";
                    return true;
            }

        });

    }

    /**
     * Dispatches by opcode. ACKMESSAGE, PING and REGISTER are expected on the scheduler thread and
     * DEREGISTER off it, as the assertions check when enabled. Opcodes not listed fall through and
     * are ignored.
     */
    @Override
    public void HandleMessage(ICmbMessage msg) throws Exception {
        switch (msg.GetOpCodeEnum()) {
            case ACKMESSAGE:
                assert (scheduler.CurrentlyInScheduler());
                Transaction.HandleMessage(msg);
                break;
            case PING:
                assert (scheduler.CurrentlyInScheduler());
                ReceivedPing((IPing)msg);
                break;
            case REGISTERREQUEST:
                assert (false) : "We shouldn't be handling RegisterRequest messages!";
                break;
            case REGISTER:
                assert (scheduler.CurrentlyInScheduler());
                ServiceIsValid(msg.GetSourceAddressUUID(), true);
                break;
            case DEREGISTER:
                assert (!scheduler.CurrentlyInScheduler());
                ServiceIsValid(msg.GetSourceAddressUUID(), false);
                break;
        }

    }

    /** 
     * Allows deriving classes know when a valid ping was received.
     */
    @Override
    public void ReceivedPing(IPing ping) throws Exception {
        super.ReceivedPing(ping);
    }

    @Override
    public boolean IsServiceValid(UUID serviceAddress) {
        boolean output;
        synchronized (serviceLastSeen) {
            output = serviceLastSeen.containsKey(serviceAddress);
        }
        return output;
    }

    /**
     * Registering stamps the current time, so a new service gets a full MISSED_PING_LIMIT_MS
     * window before a Timeout sweep can drop it. Deregistering an unknown address does nothing.
     */
    @Override
    public void ServiceIsValid(UUID serviceAddress, boolean isValid) {
        CmbLogger.PrintLn(LogLevel.Debug, "Service declared valid:  %s  service:  %s", isValid, serviceAddress);
        synchronized (serviceLastSeen) {
            if (isValid) {
                serviceLastSeen.put(serviceAddress, System.nanoTime());
            } else {
                serviceLastSeen.remove(serviceAddress);
            }
        }
    }

    protected void SendRegisterRequest(UUID targetAddress, RegisterRequestReason reason) throws Exception {
        SendRegisterRequest(targetAddress, reason, null);
    }

    protected void SendRegisterRequest(UUID targetAddress, RegisterRequestReason reason, IMessageSender route) throws Exception {
        RegisterRequest request = new RegisterRequest();
        request.SetReason(reason);
        request.SetTargetAddressUUID(targetAddress);
        // The request is built now, but the validity check runs later on the scheduler, so a
        // REGISTER handled in between suppresses it. Only the UnexpectedMessage reason passes this
        // check.
        scheduler.RunImmediately((state, task) -> {
            // Only sent for unexpected messages whose sender still hasn't registered since this got sent to the scheduler
            if (RegisterRequestReason.UnexpectedMessage.equals(reason) && !IsServiceValid(targetAddress)) {
                Transaction.SendMessage(request);
                // When a route is given, the same request object goes out twice: once through
                // Transaction and once directly on that sender.
                if (route != null) {
                    route.Send(request);
                }
            }
        });
    }
}
