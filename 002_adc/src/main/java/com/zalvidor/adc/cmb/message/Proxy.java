/*
 * Routes messages between one local service and the bus on behalf of that service. Outbound
 * messages are handed to the scheduler and delivered to every endpoint the subscription tracker
 * selects for them. Inbound messages pass bridge, self-echo and validity filters before the
 * registration handler or the service sees them. The endpoint map and subscription tracker are
 * shared state that changes inside scheduler tasks. Callers must set the service and scheduler
 * before Start, and Start before any message is accepted; the service address decides whether the
 * proxy acts as the broker, with a registration server, or as a client.
 */
package com.zalvidor.adc.cmb.message;

import com.zalvidor.adc.cmb.message.messages.concrete.ack.AckMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IDeregister;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IRegister;
import com.zalvidor.adc.cmb.message.transport.ITransport;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.TUUID;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Proxy implements IMessage, IMessageRecipient {
    /**
     * Maps each registered address to the sender that delivers to it. Only addresses present here
     * can receive outbound messages, and a second registration for the same address replaces the
     * earlier sender.
     */
    private HashMap<UUID, IMessageSender> endPoints = new HashMap<UUID, IMessageSender>();
    /**
     * Created by SetScheduler, so the scheduler has to be set before any send or registration, and
     * setting it again discards all recorded subscriptions.
     */
    private SubscriptionTracker slots = null;
    /**
     * Set by SetService when the service address equals the broker's id; it selects the
     * registration server in Start and enables the REGISTER and DEREGISTER handling in Receive.
     */
    private boolean isServer = false;
    /**
     * Inbound messages whose bridge id differs from this value are ignored; it starts at 0.
     */
    private long bridgeId = 0;
    private RegistrationHandler regHandler = null;

    protected IPriorityScheduler scheduler = null;
    protected IServe service = null;

    /**
     * Byte form of the service address, compared against source and target addresses in Receive.
     */
    private byte[] serviceAddress = null;

    /**
     * Receive drops everything until Start has set this.
     */
    private boolean isStarted = false;

    protected final List<ITransport> transports = new ArrayList<>();
    @Override
    public void AddTransport(ITransport iTransport)
    {
        transports.add(iTransport);
    }

    @Override
    public Iterable<ITransport> GetTransports() {
        return transports;
    }

    @Override
    public void SetScheduler(IPriorityScheduler scheduler) {
        this.scheduler = scheduler;
        this.slots = new SubscriptionTracker(scheduler);
    }

    @Override
    public void Start() throws Exception {
        // Start needs the service and scheduler already set. A client begins unregistered and
        // relies on the registration client, while the broker reports itself registered at once.
        if (!isServer) {
            this.regHandler = new RegistrationClient(this, scheduler, service);
        } else {
            this.regHandler = new RegistrationServer(scheduler);
            this.service.OnUpdateRegistrationState(RegistrationState.Registered);
        }
        // Launches the handler's repeating ping check on the scheduler.
        regHandler.Start();
        isStarted = true;
    }

    /**
     * Stores the registry's endpoint
     * @param cmbAddress
     * @param sender
     * @return
     */
    private boolean RegisterAddress(UUID cmbAddress, IMessageSender sender) {
        // A null sender is not stored and yields false; subscriptions may still be recorded for
        // that address, but DoSend skips it.
        if (sender != null) {
            endPoints.put(cmbAddress, sender);
            return true;
        }

        return false;
    }

    @Override
    public void Send(ICmbMessage msg) throws Exception {
        // Delivery happens later inside a scheduler task. If the task is handed a state other than
        // Normal, the message is only logged as failed and never sent.
        scheduler.RunImmediately((state, task) -> {
            if (state == TaskState.Normal) {
                DoSend(msg);
            } else {
                CmbLogger.PrintLocal(LogLevel.Error, "Failed to queue outbound msg!  Type:  %s (%s)  Message ID:  %d  Source:  %s  Target:  %s", msg.GetOpCodeEnum(), msg.getClass().getName(),
                        msg.GetMessageId(), msg.GetSourceAddressUUID(), msg.GetTargetAddressUUID());
            }
        });
    }

    private void DoSend(ICmbMessage message) throws Exception
    {
        // The tracker decides which addresses want this message; any address without a stored
        // sender is skipped.
        Stream<UUID> endpoints = slots.GetEndpointsToSendMessage(message);

        Iterator<UUID> iter = endpoints.iterator();
        while (iter.hasNext()) {
            UUID cmbAddress = iter.next();
            if (endPoints.containsKey(cmbAddress)) {
                try {
                    endPoints.get(cmbAddress).Send(message);
                } catch (IOException e) {
                    CmbLogger.PrintLocal(LogLevel.Error, "Failed to send message to service:  %s", Logger.PrintStackTrace(e));
                }
            }
        }
    }

    @Override
    public void SetBridgeId(long bridgeId) {
        this.bridgeId = bridgeId;
    }

    @Override
    public void Receive(ICmbMessage message) throws Exception {
        if (!isStarted) {
            return; // We aren't ready to receive messages yet.
        }
        if (message.GetBridgeId() != bridgeId) {
            return; // If the bridge IDs don't match, I don't care about that message.
        }
        byte[] sourceArray = message.GetSourceAddress();
        // Messages this service sent itself are dropped unless flagged as echoes.
        if (Arrays.equals(sourceArray, serviceAddress) && !message.GetIsEcho()) {
            return;
        }
        UUID source = TUUID.Convert(sourceArray);

        // An ack counts as ours only when it is a response addressed to this service's exact
        // address.
        boolean isAckTargetedAtUs = message.GetOpCodeEnum() == ICmbMessage.OpCodes.ACKMESSAGE && message.GetIsResponse() && Arrays.equals(message.GetTargetAddress(), serviceAddress);

        // SERVICE-category messages, pings and our acks are handled even when the source is not
        // yet valid, so registration can complete.
        boolean isMsgHandledByProxy = message.GetCategory() == ICmbMessage.Categories.SERVICE || message.GetOpCodeEnum() == ICmbMessage.OpCodes.PING || isAckTargetedAtUs;
        // On a client every source is valid; on the broker the registration server decides.
        boolean isValid = regHandler.IsServiceValid(source);

        // Anything else from an invalid source is logged with its transport and discarded.
        if (!isValid && !isMsgHandledByProxy) {
            CmbLogger.PrintLocal(LogLevel.Warning, "DROPPING INVALID MESSAGE:  " + message + "  with ID: " + message.GetMessageId()
                    + "\r\n    At CMB Address:    " + service.ServiceAddress()
                    + "\r\n    From CMB Address:  " + TUUID.Convert(message.GetSourceAddress())
                    + "\r\n    Via Transport:     " + message.GetMetadata().get("SourceTransport"));
            return;
        }

        // Handle these messages every time
        if (isMsgHandledByProxy) {
            byte[] target = message.GetTargetAddress();
            // A null or empty target is handled like one addressed to us. A proxy-handled message
            // aimed elsewhere skips this switch and only reaches the service if the source is
            // valid.
            if (target == null || target.length == 0 || Arrays.equals(serviceAddress, target)) {
                switch (message.GetOpCodeEnum()) {
                    case PING:
                    case REGISTERREQUEST: // If the broker is asking us to register (or if the Ping is valid), now's our time to haz listen!
                        // Pings and register requests go only to the registration handler, run on
                        // the scheduler, and never reach the service.
                        scheduler.RunImmediately((state, task) -> {
                            switch (state) {
                                case Normal:
                                    regHandler.HandleMessage(message);
                                    break;
                            }
                        });
                        return;
                    case ACKMESSAGE: // When our register message is acked, assuming it was a success, go ahead and start listening!
                        // Only an ack for us from a source not yet valid goes to the handler;
                        // otherwise it falls through to the service when the source is valid.
                        if (isAckTargetedAtUs && !isValid) {
                            long queuedNs = System.nanoTime();
                            // The metadata must hold ReceivedNs as a boxed long. The two logged
                            // times are receive-to-queue and queue-to-run: received at 1,000,000
                            // ns, queued at 3,000,000 ns and run at 8,000,000 ns logs 2ms and 5ms.
                            long originallyReceivedNs = (long) message.GetMetadata().get("ReceivedNs");
                            scheduler.RunImmediately((state, task) -> {
                                switch (state) {
                                    case Normal:
                                        long passedToPingHandlerNs = System.nanoTime();
                                        CmbLogger.PrintLocal(LogLevel.Trace, "Elapsed times:  Time to Handle:  " + TimeUnit.NANOSECONDS.toMillis(queuedNs - originallyReceivedNs) + "ms"
                                                + "    Time queued:  " + TimeUnit.NANOSECONDS.toMillis(passedToPingHandlerNs - queuedNs) + "ms");
                                        regHandler.HandleMessage(message);
                                        break;
                                }
                            });
                            return;
                        }
                        break;
                    case REGISTER:
                        // Only the broker processes registrations; marking the source valid here
                        // also lets the message fall through to the service after the switch.
                        if (isServer) {
                            isValid = true; // If we are the broker, then process the message!
                            IRegister regMsg = (IRegister) message;
                            int[] catsAsInt = regMsg.GetRegisteredCategories();
                            // Missing categories become the shared empty list rather than null.
                            Collection<ICmbMessage.Categories> cats = catsAsInt == null ? emptyCategories
                                    : Arrays.stream(catsAsInt).mapToObj(cat -> ICmbMessage.Categories.Get(cat)).collect(Collectors.toList());

                            CmbLogger.PrintLn(LogLevel.Info, "Handled registration message from service:  " + regMsg);

                            scheduler.RunImmediately((state, task) -> {
                                if (state != TaskState.Normal) {
                                    return;
                                }
                                CmbLogger.PrintLocal(LogLevel.Debug, "Setting up registration for message:  " + message + "  with ID: " + message.GetMessageId()
                                        + "\r\n    At CMB Address:    " + service.ServiceAddress()
                                        + "\r\n    From CMB Address:  " + TUUID.Convert(message.GetSourceAddress())
                                        + "\r\n    Via Transport:     " + message.GetMetadata().get("SourceTransport"));
                                // The sender carried in the metadata becomes this address's
                                // endpoint and its subscriptions replace any earlier ones. Only
                                // then does the handler record the registration and a success ack
                                // go back.
                                SetupLocalRegistrationPath(source, cats, (IMessageSender) regMsg.GetMetadata().get("MessageSender"), regMsg.GetSubscriptionsHandledClientSide());
                                regHandler.HandleMessage(regMsg);
                                final AckMessage reply = new AckMessage();
                                reply.SetSuccess(true);
                                Transaction.SendResponse(regMsg, reply);
                            });
                        }
                        break;
                    case DEREGISTER:
                        // The handler is told at once, while the endpoint and its subscriptions
                        // are removed later in a scheduler task.
                        if (isServer) {
                            IDeregister deregMsg = (IDeregister) message;
                            UUID cmbAddress = deregMsg.GetSourceAddressUUID();
                            regHandler.HandleMessage(deregMsg);

                            scheduler.RunImmediately((state, task) -> {
                                if (state != TaskState.Normal) {
                                    return;
                                }
                                slots.RemoveSubscriptions(cmbAddress);
                                endPoints.remove(cmbAddress);
                            });
                        }
                        break;

                    default:
                        // Fall through to validity check and service.receive()
                }
            }
        }

        // If we're valid, then give it to the service!
        if (isValid) {
            // Valid messages that were not returned from above reach the service, including
            // registers on the broker.
            service.Receive(message);
        }
    }

    /**
     * Shared across instances and passed to the tracker when a register message lists no
     * categories.
     */
    private static final Collection<ICmbMessage.Categories> emptyCategories = new ArrayList<ICmbMessage.Categories>();

    @Override
    public void SetupLocalRegistrationPath(UUID cmbAddress, Collection<ICmbMessage.Categories> messages, IMessageSender callback,
            boolean subscriptionsHandledClientSide) throws Exception {
        // All changes to the endpoint map and tracker happen in this task. Removing before adding
        // makes a repeat registration replace the old subscription set instead of adding to it.
        scheduler.RunImmediately((state, task) -> {
            switch (state) {
                case Normal:
                    RegisterAddress(cmbAddress, callback);
                    slots.RemoveSubscriptions(cmbAddress);
                    slots.AddSubscriptions(cmbAddress, messages, subscriptionsHandledClientSide);
                    break;
            }
        });
    }

    @Override
    public void SetService(IServe service) {
        this.service = service;
        // Matching the broker id makes this proxy the server.
        if (BridgeManager.SERVICE_ID.equals(service.ServiceAddress())) {
            this.isServer = true;
        }
        serviceAddress = TUUID.Convert(service.ServiceAddress());
    }
}
