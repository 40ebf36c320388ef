package com.zalvidor.adc.cmb.message;

import com.zalvidor.adc.cmb.message.messages.concrete.service.Register;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAckMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IPing;
import com.zalvidor.adc.cmb.message.transport.ITransport;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.IntStream;

/**
 * Keeps a service registered with the broker from the client side. A repeating check, started by
 * the base class every PING_INTERVAL_MS, compares the time since the last broker ping against
 * MISSED_PING_LIMIT_MS and re-sends a Register message when it is exceeded, moving the service
 * through the registration states. Pings from the broker refresh that timestamp and are
 * acknowledged, and register requests trigger an immediate registration. The result of each
 * registration arrives through a transaction callback that sets the resulting state.
 */
public class RegistrationClient extends RegistrationHandler {
    /**
     * System.nanoTime of the last broker ping, or 0 before any has arrived; CheckPings reads and
     * swaps it atomically so an update made in between is detected.
     */
    private AtomicLong lastReceivedPing = new AtomicLong(0);
    private final IMessage proxy;
    private final IServe service;
    /**
     * Tracked locally so timeout and lost-connection handling can tell whether registration
     * already succeeded.
     */
    private RegistrationState currentState = RegistrationState.NotRegistered;

    public RegistrationClient(IMessage proxy, IPriorityScheduler scheduler, IServe service) {
        super(scheduler);
        this.proxy = proxy;
        this.service = service;
    }

    /**
     * Each change is passed on to the service right away.
     */
    private void SetCurrentRegistrationState(RegistrationState state) throws Exception {
        currentState = state;
        service.OnUpdateRegistrationState(state);
    }

    /**
     * Re-registers with the broker when no ping has been heard from it for too long.
     * @see RegistrationHandler#CheckPings(TaskState, Task)
     */
    @Override
    protected void CheckPings(TaskState state, Task task) throws Exception {
        if (state == TaskState.Normal) {
            long now = System.nanoTime();
            // First, check to see if we've missed too many pings. If so, register again.
            long lastReceived = lastReceivedPing.get();
            // toMillis truncates, so with the 9000 ms limit a gap of 9000.9 ms does not trigger
            // and 9001 ms does. With the 3000 ms check interval, a silent broker is noticed about
            // 9 to 12 s after its last ping.
            if (TimeUnit.NANOSECONDS.toMillis(now - lastReceived) > MISSED_PING_LIMIT_MS) {
                if (lastReceivedPing.getAndSet(now) == lastReceived) { // Only proceed if nobody updated the timestamp meanwhile.
                    // A zero timestamp means no ping was ever received, so this is the first
                    // attempt rather than a lost broker.
                    if (lastReceived == 0) {
                        CmbLogger.PrintLocal(LogLevel.Notice, "We haven't yet heard from the Broker.  Attempting to register...");
                    } else {
                        // If we're at Registered, then that implies we've lost the broker.
                        if (currentState == RegistrationState.Registered) {
                            SetCurrentRegistrationState(RegistrationState.ConnectionLost);
                        }
                        CmbLogger.PrintLocal(LogLevel.Warning, "Haven't received pings in a while.  Is the Broker down?  Attempting to reregister...");
                    }
                    // Every attempt ends in RegistrationPending; a previously Registered service
                    // passes through ConnectionLost first.
                    SetCurrentRegistrationState(RegistrationState.RegistrationPending);
                    SendRegistration();
                    // Go ahead and reset the timer that we haven't heard from the service anyway.
                    lastReceivedPing.set(now);
                }
            }

        } else {
            // Any non-Normal state only logs; no registration check runs.
            CmbLogger.PrintLocal("Something went wrong with scheduling our repeating task!");
        }
    }

    @Override
    public void HandleMessage(ICmbMessage msg) throws Exception {
        // PING and REGISTERREQUEST must arrive on the scheduler, as Proxy.Receive arranges. Acks
        // go to the transaction layer, register and deregister belong to the broker only, and
        // other opcodes are ignored.
        switch (msg.GetOpCodeEnum()) {
            case PING:
                assert this.scheduler.CurrentlyInScheduler();
                ReceivedPing((IPing) msg);
                break;
            case ACKMESSAGE: // Tell the transaction manager that it needs to handle an Ack otherwise.
                Transaction.HandleMessage(msg);
                break;
            case REGISTER:
                assert false : "We shouldn't be handling Register messages!";
                break;
            case DEREGISTER:
                assert false : "We shouldn't be handling Deregister messages!";
                break;
            case REGISTERREQUEST:
                assert this.scheduler.CurrentlyInScheduler();
                SendRegistration();
                break;
        }
    }

    @Override
    public void ReceivedPing(IPing ping) throws Exception {
        UUID sourceAddress = ping.GetSourceAddressUUID();
        // Only pings from the broker id reset the missed-ping timer; others are logged, yet every
        // ping is still acknowledged by the base class.
        if (BridgeManager.SERVICE_ID.equals(sourceAddress)) {
            lastReceivedPing.set(System.nanoTime());
        } else {
            CmbLogger.PrintLn(LogLevel.Debug, "Received a ping from a source other than the broker:  %s", sourceAddress);
        }
        super.ReceivedPing(ping);
    }

    @Override
    public boolean IsServiceValid(UUID serviceAddress) {
        // On the client side, all messages are treated as valid.
        return true;
    }

    @Override
    public void ServiceIsValid(UUID serviceAddress, boolean isValid) {
        // Validity is only set on the broker side.
        assert false : "We should never get here";
    }

    /**
     * Builds the Register message for the broker and sends it as a transaction with a
     * PING_DEADLINE_MS (1 s) deadline.
     */
    protected void SendRegistration() throws Exception {
        Register regMsg = new Register();
        regMsg.SetName(service.ServiceName());
        regMsg.SetServiceType(service.GetServiceType());
        regMsg.SetTargetAddress(BridgeManager.SERVICE_ID_BYTES);
        // Wanted categories are sent as their int values; for example, two categories with values
        // 3 and 7 give {3, 7}.
        regMsg.SetRegisteredCategories(service.GetWantedMessages().stream().flatMapToInt(cat -> IntStream.of(cat.GetVal())).toArray());
        // Each transport may amend the message before it is sent.
        for (ITransport transport : proxy.GetTransports()) {
            transport.AdjustRegisterMessage(regMsg);
        }

        Transaction.TransactionCallback callback = (status, msg) -> {
            switch (status) {
                // An Ok status with a success ack sets Registered and a failed ack sets
                // RegistrationDenied; an Ok response of another opcode changes nothing.
                case Ok:
                    assert msg != null : "We can't have received a null message as a response??";
                    switch (msg.GetOpCodeEnum()) {
                        case ACKMESSAGE:
                            IAckMessage ack = (IAckMessage) msg;
                            if (ack.GetSuccess()) {
                                CmbLogger.PrintLn(LogLevel.Notice, "Register message was accepted (id: %s).  Starting the service %s (%s)...", ack.GetMessageId(),
                                        service.ServiceName(), service.ServiceAddress());
                                SetCurrentRegistrationState(RegistrationState.Registered);
                            } else {
                                CmbLogger.PrintLocal(LogLevel.Error, "Our Register message was rejected??  Reason:  " + ack.GetReason());
                                SetCurrentRegistrationState(RegistrationState.RegistrationDenied);
                            }
                            break;
                    }
                    break;
                // A timeout after registration already succeeded leaves the state alone. Otherwise
                // the state becomes Timeout, and a later CheckPings round retries if broker pings
                // are still missing.
                case Timeout:
                    if (currentState == RegistrationState.Registered) {
                        CmbLogger.PrintLocal(LogLevel.Info, "Ignoring service registration timeout since we're already registered!");
                    } else {
                        CmbLogger.PrintLocal(LogLevel.Warning, "Failed to receive a response to our service registration!");
                        SetCurrentRegistrationState(RegistrationState.Timeout);
                    }
                    break;
            }
            return false;
        };
        Transaction.SendMessage(regMsg, PING_DEADLINE_MS, callback);
    }
}
