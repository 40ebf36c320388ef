/*
 * Routes bridge traffic for the CMB service. Init fills an opcode-keyed table of consumers that
 * hand incoming call, presence, license-state and shutdown messages to a CallReceiver, a Presences
 * object or local handlers, and Receive dispatches through that table before forwarding the
 * message on. Outgoing messages pass through a wrapping sender built in SetMessageSender, which
 * lets registered handlers see outgoing messages, caches events, and holds back events sent within
 * three minutes of class initialization. License callbacks from CmbCfs and gateway status from
 * home-system manager presence feed a CmbStateTracker, whose transitions call back into
 * HandleCmbStateChange. Init must run before SetScheduler and SetMessageSender, because both use
 * the Presences object it creates.
 */
package com.zalvidor.adc.cmb.service.broker;

import com.zalvidor.adc.cmb.cfs.CmbCfs;
import com.zalvidor.adc.cmb.message.IMessageSender;
import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventBoot;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventCmbLicenseStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventFnoServerUnreachable;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventTalkpathsSetToZero;
import com.zalvidor.adc.cmb.message.messages.concrete.system.CapMaxSystemInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.system.LicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.concrete.system.Shutdown;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IJoinCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ILeaveCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEvent;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IGroupRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.ISubscriberRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.ICapMaxSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.rest.CsacsRestClient;
import com.zalvidor.adc.cmb.service.BaseService;
import com.zalvidor.adc.cmb.service.IMessagePriorityMap;
import com.zalvidor.adc.cmb.service.broker.calls.CallReceiver;
import com.zalvidor.adc.cmb.service.broker.events.EventManager;
import com.zalvidor.adc.cmb.service.broker.translation.CapMaxSystemTranslator;
import com.zalvidor.adc.cmb.service.broker.translation.GenericSystemTranslator;
import com.zalvidor.adc.cmb.service.broker.translation.ISystemTranslator;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.MessageDisseminator;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * This class is responsible for ...
 * Handling requests regarding CMB licensing
 * Keeping a status of this CMB and the other CMB's
 * Talkgroup management
 * Maps for non-CapMax systems
 */
public class BridgeManager extends BaseService {

    public static final UUID SERVICE_ID = new UUID(0L, 0L);
    public static final byte[] SERVICE_ID_BYTES = new byte[16];

    public static final String SERVICE_NAME = "bridge_manager";

    /**
     * Captured once, when the class is initialized, not when Start runs. It is the reference point
     * for the event delay in DoSend.
     */
    private static final long SERVICE_START_TIME_NS = System.nanoTime();
    /**
     * Three minutes is 180,000,000,000 ns. Events sent before this much time has passed since
     * SERVICE_START_TIME_NS are queued instead of sent at once.
     */
    private final static long EVENT_DELAY_NS = TimeUnit.MINUTES.toNanos(3);

    @Override
    public String ServiceName() {
        return BridgeManager.SERVICE_NAME;
    }

    /**
     * Holds the source UUID of every message passed to Receive. Access is synchronized on the set
     * itself, because Receive may run on more than one thread.
     */
    protected final HashSet<UUID> knownServices = new HashSet<UUID>();
    public static final String LICENSING_PARAMETERS_CONFIG_PROPERTY_NAME = "LicensingParameters";

    /**
     * Holds one consumer per incoming opcode, filled in Init. A second put for the same opcode
     * would replace the earlier consumer, and opcodes with no entry are only logged in Receive.
     */
    private Map<ICmbMessage.OpCodes, Consumer<ICmbMessage>> messageConsumers =
            new EnumMap<ICmbMessage.OpCodes, Consumer<ICmbMessage>>(ICmbMessage.OpCodes.class);
    /**
     * Keys each outgoing message by its own opcode, so the handlers added in Init fire only for
     * matching outgoing messages sent through Send(CmbMessage).
     */
    private MessageDisseminator<ICmbMessage.OpCodes, ICmbMessage> sendMessageDisseminators =
            new MessageDisseminator<ICmbMessage.OpCodes, ICmbMessage>(m -> m.GetOpCodeEnum());

    // handle p2p
    private final CallReceiver callReceiver;
    /**
     * Chosen by SetMapConfig. The lambdas in the constructor and Init read this field only when a
     * translation happens, so it may be assigned after they are created, but it must be set before
     * any call or presence message needs translating.
     */
    protected ISystemTranslator systemTranslator;

    // handle presence
    protected Presences presence;

    // handle licensing
    private final CmbCfs cmbCfs = CmbCfs.GetInstance();
    /**
     * Stays null until a manager presence message carries CapMax info. While it is null,
     * BroadcastLicenseState passes null to the broadcast.
     */
    protected CapMaxSystemInfo capMaxSystemInfo;
    /**
     * Holds the last license state reported by RaiseCmbLicenseEventLog. Because it starts as
     * Unknown, an initial Unknown state produces no event.
     */
    private LicenseState currentState = LicenseState.Unknown;
    protected IBridgeSender messageSender;
    /**
     * The tracker starts Inactive and needs both a Licensed license state and an Active gateway
     * before it moves to Active. It calls back into HandleCmbStateChange whenever its state
     * changes.
     */
    protected CmbStateTracker statusTracker = new CmbStateTracker(this);

    // constructor
    public BridgeManager() {
        super(SERVICE_ID);

        // The lambda resolves systemTranslator at call time rather than capturing it now, which is
        // why the translator can be chosen later by SetMapConfig.
        callReceiver = new CallReceiver(systemTranslateInfo -> systemTranslator.Translate(systemTranslateInfo));
    }

    @Override
    public void Init() {

        // Supply bridge message handles
        // Handles on first received message
        messageConsumers.put(ICmbMessage.OpCodes.CALLREQUEST, m -> callReceiver.HandleCallRequest((ICallRequest) m));
        // Each call consumer casts to the interface for its opcode. A message whose opcode does
        // not match its actual type would fail here with a ClassCastException.
        messageConsumers.put(ICmbMessage.OpCodes.JOINCALL, m -> callReceiver.HandleJoinCall((IJoinCall) m));
        messageConsumers.put(ICmbMessage.OpCodes.LEAVECALL, m -> callReceiver.HandleLeaveCall((ILeaveCall) m));
        messageConsumers.put(ICmbMessage.OpCodes.CALLVOICESTATECHANGE,
                m -> callReceiver.HandleCallVoiceStateChange((ICallVoiceStateChange) m));

        // for when we need to send a message
        sendMessageDisseminators.AddHandler(ICmbMessage.OpCodes.GROUPREGISTRATIONSET,
                (m) -> callReceiver.HandleGroupRegistrationSet((IGroupRegistrationSet) m));
        sendMessageDisseminators.AddHandler(ICmbMessage.OpCodes.SUBSCRIBERREGISTRATIONSET,
                m -> callReceiver.HandleSubscriberRegistrationSet((ISubscriberRegistrationSet) m));

        // init presence
        this.presence = new Presences(systemTranslateInfo -> systemTranslator.Translate(systemTranslateInfo));

        // Presences is created just above, so these consumers must be registered after it.
        // SetScheduler and SetMessageSender likewise rely on Init having run first.
        messageConsumers.put(ICmbMessage.OpCodes.PRESENCEINFO, m -> presence.HandlePresenceMsg((IPresenceInfo) m));
        messageConsumers.put(ICmbMessage.OpCodes.MANAGERPRESENCEINFO, m -> HandleManagerPresenceInfoMsg((IManagerPresenceInfo) m));
        messageConsumers.put(ICmbMessage.OpCodes.REQUESTLICENSESTATE, m -> HandleRequestLicenseState(m));
        messageConsumers.put(ICmbMessage.OpCodes.SHUTDOWNREQUEST, m -> HandleShutdownRequest(m));
    }

    /**
     * Handles Manager presence info for systems that we are interested
     * @param message
     */
    protected void HandleManagerPresenceInfoMsg(IManagerPresenceInfo message) {
        // update cap max system info if exists
        ICapMaxSystemInfo sysInfo = message.GetCapMaxSystemInfo();
        // When the message has no CapMax info, the previously stored copy is kept rather than
        // cleared.
        if (sysInfo != null) {
            // Builds a fresh CapMaxSystemInfo holding only the intermediary IP, the intermediary
            // port and the network id, replacing any earlier copy.
            capMaxSystemInfo = new CapMaxSystemInfo();
            capMaxSystemInfo.SetIntermediaryIp(sysInfo.GetIntermediaryIp());
            capMaxSystemInfo.SetIntermediaryPort(sysInfo.GetIntermediaryPort());
            capMaxSystemInfo.SetNetworkId(sysInfo.GetNetworkId());
        }

        // broadcast license state change
        BroadcastLicenseState();

        // update gateway status
        if (systemTranslator.IsHomeSystem(message.GetSystemInfo().GetSystemKey())) {
            // Only the home system's gateway status drives the CMB state. This update can move the
            // tracker to Active or RestartRequired, which calls back into HandleCmbStateChange.
            statusTracker.UpdateGatewayStatus(message.GetGatewayStatus());
        }

        // update presence info of interested systems
        presence.HandleManagerPresenceInfoMsg(message);
    }

    /**
     * handle request to send Shutdown
     * @param m shutdown request message
     */
    protected void HandleShutdownRequest(ICmbMessage m) {
        SendShutdown();
    }

    /**
     * send Shutdown to kill all services
     */
    protected void SendShutdown() {
        // The kill-process flag is set so that receivers of the Shutdown stop their process rather
        // than only the service.
        Shutdown shutdownMsg = new Shutdown();
        shutdownMsg.SetKillProcess(true);
        messageSender.Send(shutdownMsg);
    }

    /**
     * this will be called whenever the state of the CMB changes
     * @param cmbState
     */
    public void HandleCmbStateChange(EnumCmbState cmbState) {
        // Whenever we have transitioned from Inactive to Active state, we should never transition back.
        assert cmbState != EnumCmbState.Inactive : "The state should never transition to Inactive since we won't get notifications unless the state changes and once we have entered the Active state the only other state we can transition to is RestartRequired";

        // Reached from CmbStateTracker on its transitions to Active, to RestartRequired and to
        // Disabled. The assert is evaluated only when Java assertions are enabled.
        CmbLogger.PrintLn(LogLevel.Notice, "BridgeManager::HandleCmbStateChange - cmbState: %s", cmbState);
        if (cmbState == EnumCmbState.RestartRequired) {
            // A restart request is made before the license state is rebroadcast, so listeners
            // still receive the RestartRequired state.
            RestartAll();
        }
        BroadcastLicenseState();
    }

    /**
     * handle request for license state
     * @param m
     */
    private void HandleRequestLicenseState(ICmbMessage m) {
        BroadcastLicenseState();
    }
    
    /**
     * broadcast a license state message
     */
    protected void BroadcastLicenseState() {
        // Bundles the CmbCfs license state, the tracker's CMB state and the stored CapMax info
        // into one broadcast. The broadcast is sent on every call, while the event log below fires
        // only when the license state changes.
        LicenseStateBroadcast lsb = new LicenseStateBroadcast();
        lsb.SetState(cmbCfs.GetLicenseState());
        lsb.SetCmbState(statusTracker.GetCmbState());
        lsb.SetCapMaxSystemInfo(capMaxSystemInfo);

        messageSender.Send(lsb);

        RaiseCmbLicenseEventLog(cmbCfs.GetLicenseState());
    }

    /**
     * Configuration for BRIDGE_MANAGER
     */
    @Override
    public void SetConfig(IConfiguration config) {
        // The base configuration is stored first. Both helpers then cast to ITreeConfiguration, so
        // a config of another type fails with a ClassCastException.
        super.SetConfig(config);
        SetBridgeDisabled((ITreeConfiguration) config);
        SetTalkPath((ITreeConfiguration) config);
    }

    /**
     * Sets a flag to prevent the bridge from moving into an active
     * state in the event that the bridge is disabled in the configuration file.
     */
    private void SetBridgeDisabled(ITreeConfiguration config) {
        // A missing Enabled property defaults to "false", and parseBoolean treats any value other
        // than a case-insensitive "true" as false, so the bridge runs only when Enabled is
        // explicitly true.
        boolean enabled = Boolean.parseBoolean(config.GetProperty("Enabled", Boolean.FALSE.toString()));

        if (!enabled) {
            CmbLogger.PrintLn(
                    LogLevel.Notice,
                    "BridgeManager::SetBridgeDisabled - Bridge has been disabled by the configuration! Ensure \"<Enabled>TRUE</Enabled>\" is contained inside the \"<Cmb>\" tag to enable the bridge. For example, \"<Cmb><Enabled>TRUE</Enabled></Cmb>\"");

            // Moves the tracker to Disabled, which it never leaves, and notifies
            // HandleCmbStateChange immediately.
            statusTracker.DisableBridge();
        }
    }

    /**
     * set number of talk path the cmb manages
     */
    private void SetTalkPath(ITreeConfiguration config) {
        String talkPaths = config.GetProperty("BridgedTalkPaths");
        // A value that is not a decimal integer makes parseInt throw a NumberFormatException. The
        // bridge-disabled check has already been applied by then.
        int num = Integer.parseInt(talkPaths);
        callReceiver.SetMaxTalkPath(num);
    }

    /**
     * Config for Group,Subscriber PhysicalToLogical Id map
     * For NonCapMax systems
     */
    public void SetMapConfig(ITreeConfiguration systems, ITreeConfiguration groupMaps,
            ITreeConfiguration subscriberMaps) {
        // is cap max system? or another kind?
        if (config instanceof ITreeConfiguration && ((ITreeConfiguration) config).IsObject("IdMap")) {
            // The choice depends on an IdMap object in the service's stored configuration, not on
            // the parameters. When it is present, a GenericSystemTranslator uses it together with
            // the systems config, and the group and subscriber maps are ignored.
            ITreeConfiguration maps = ((ITreeConfiguration) config).GetObject("IdMap");
            this.systemTranslator = new GenericSystemTranslator(systems, maps);
        } else { // cap max system
            // Without an IdMap, the CapMax translator is built from the systems, group and
            // subscriber maps.
            this.systemTranslator = new CapMaxSystemTranslator(systems, groupMaps, subscriberMaps);
        }
    }

    /**
     * Setup the scheduler
     */
    @Override
    public void SetScheduler(IPriorityScheduler scheduler) {
        super.SetScheduler(scheduler);
        // Passes the same scheduler down to the call receiver and to presence, so their tasks
        // share the scheduler that the base service uses.
        this.callReceiver.SetScheduler(scheduler);
        this.presence.SetScheduler(scheduler);
    }

    @Override
    public void SetMessageSender(IMessageSender messageSender) {
        super.SetMessageSender(messageSender);

        // Captures the base class sender before the BridgeManager field of the same name is
        // replaced, so the CmbMessage overload reaches the underlying sender rather than this
        // wrapper.
        BaseService.ISenderOfConcreteMessages defaultSender = super.messageSender;
        this.messageSender = new IBridgeSender() {

            // Only this overload runs the outgoing handlers, for example the group and subscriber
            // registration sets that go to the call receiver. Java chooses the overload from the
            // argument's static type.
            @Override
            public void Send(CmbMessage message) {
                // first disseminate message
                // to the handlers registered for outgoing messages
                sendMessageDisseminators.Disseminate(message);

                // then send via default behavior
                DoSend(message, () -> {
                    // Exceptions from the underlying send are logged and dropped. This also
                    // applies when the send runs later as a scheduled task.
                    try {
                        defaultSender.Send(message);
                    } catch (Exception e) {
                        CmbLogger.PrintLn(
                                LogLevel.Error,
                                "BridgeManager.messageSender.Send(CmbMessage) - Message: %s  StackTrace: %s",
                                message,
                                Logger.PrintStackTrace(e));
                    }
                });
            }

            @Override
            public void Send(ICmbMessage message) {
                // send via default behavior
                DoSend(message, () -> {
                    try {
                        messageSender.Send(message);
                    } catch (Exception e) {
                        CmbLogger.PrintLn(
                                LogLevel.Error,
                                "BridgeManager.messageSender.Send(ICmbMessage) - Message: %s  StackTrace: %s",
                                message,
                                Logger.PrintStackTrace(e));
                    }
                });
            }

            // Non-event messages are sent at once. Event messages are always cached first and then
            // either sent directly or delayed until three minutes after class initialization.
            private void DoSend(ICmbMessage message, Runnable sendMessageAction) {
                if (message.GetCategory() == ICmbMessage.Categories.EVENT) {
                    // Special case handling of EVENTLOGCLEARED message to clear events from the queue
                    if (message.GetOpCodeEnum() == ICmbMessage.OpCodes.EVENTLOGCLEARED) {
                        // Clearing happens before the add, so the cleared-log event itself stays
                        // as the first cached event.
                        EventManager.ClearEvents();
                    }
                    // Cache events
                    EventManager.AddEvent((IEvent) message);

                    long now = System.nanoTime();

                    // Delay sending of events if service has recently been started.
                    long nsDiff = now - SERVICE_START_TIME_NS;
                    if (nsDiff < EVENT_DELAY_NS) {
                        // For example, an event sent 60 s after class initialization gives nsDiff
                        // = 60,000,000,000 and a delay of 180,000,000,000 − 60,000,000,000 ns,
                        // which is 120,000 ms.
                        long msDelay = TimeUnit.NANOSECONDS.toMillis(EVENT_DELAY_NS - nsDiff);
                        try {
                            scheduler.QueueTask(TaskPriority.NORMAL, msDelay, (s, t) -> {
                                // The event is sent only when the task runs in the Normal state.
                                // In any other state the send is skipped, though the event stays
                                // cached in EventManager.
                                if (s == TaskState.Normal) {
                                    sendMessageAction.run();
                                }
                            });
                        } catch (Exception e) {
                            // If queueing fails, the event is neither sent nor retried, but it
                            // remains in the EventManager cache.
                            CmbLogger.PrintLn(LogLevel.Error,
                                    "BridgeManager.DoSendBridgeMessage(Runnable sendMessageAction) %s",
                                    Logger.PrintStackTrace(e));
                        }
                    } else {
                        sendMessageAction.run();
                    }
                } else {
                    sendMessageAction.run();
                }
            }
        };
        // initialize callReceiver and Presences
        this.callReceiver.SetMessageSender((msg) -> this.messageSender.Send(msg));
        this.presence.SetMessageSender(cmbMessage -> this.messageSender.Send(cmbMessage));
    }

    /**
     * Subscribing to every category lets Receive see every message, record each source in
     * knownServices and forward it.
     */
    @Override
    public List<ICmbMessage.Categories> GetWantedMessages() {
        // Bridge manager needs all messages
        return Arrays.asList(ICmbMessage.Categories.values());
    }

    @Override
    public void RequestMessagePriorities(IMessagePriorityMap map) {
        super.RequestMessagePriorities(map);
        // Log and hello traffic is lowered after the base priorities are set, so these two
        // settings take precedence over anything the base class set for them.
        map.Set(ICmbMessage.OpCodes.LOGMESSAGE, TaskPriority.LOW);
        map.Set(ICmbMessage.OpCodes.HELLO, TaskPriority.LOW);
    }

    /**
     * Handler for received messages
     */
    @Override
    public void Receive(ICmbMessage message) throws Exception {
        // keep track of who we are talking to
        UUID serviceAddr = message.GetSourceAddressUUID();
        // The set is locked only while adding, so each message records its source UUID once, and
        // duplicates are absorbed by the HashSet.
        synchronized (this.knownServices) {
            this.knownServices.add(serviceAddr);
        }

        ICmbMessage.OpCodes opcode = message.GetOpCodeEnum();
        if (messageConsumers.containsKey(opcode)) {
            // The opcode appears twice, in hex and decimal. For example, a value of 10 renders as
            // "0x0A (10)".
            CmbLogger.PrintLn(LogLevel.Debug, "%s received %s  opcode: %s  message: %s",
                    this.ServiceName(),
                    opcode,
                    String.format("0x%02X (%s)", opcode.GetVal(), opcode.GetVal()),
                    message);
            // The consumer runs before the message is forwarded and before super.Receive. An
            // exception thrown here skips both of those steps.
            messageConsumers.get(message.GetOpCodeEnum()).accept(message);
        } else {
            CmbLogger.PrintLn(LogLevel.Trace, "Unhandled CMB Op Code:  %s  msg: %s", opcode, message);
        }

        // forward the message
        messageSender.Send(message);

        super.Receive(message);
    }

    /**
     * Set map of regions to permanently registered talkgroups
     * @param key CapMax cuid
     * @param permanentlyRegisteredTalkgroups
     */
    public void SetPermReg(long key, ITreeConfiguration permanentlyRegisteredTalkgroups) {
        // Delegates to Presences, which must already exist, so Init must have run before this is
        // called.
        this.presence.SetPermanentlyRegisteredTalkgroups(key, permanentlyRegisteredTalkgroups);
    }

    /**
     * start the services on the thread of the containing scheduler
     */
    @Override
    public void Start() throws IOException {
        super.Start();

        // send boot event message
        EventBoot eventBoot = new EventBoot();
        // The boot event goes through DoSend, so it is cached and, soon after class
        // initialization, delayed like any other event.
        eventBoot.SetTimestamp(System.currentTimeMillis());
        this.messageSender.Send(eventBoot);

        // do licensing
        cmbCfs.OnLicenseStateChange = (oldState, newState) -> HandleLicenseStateChange(oldState, newState);
        cmbCfs.OnGraceTimerStatusUpdate = (isFnoReachable, numberOfGracePeriodDaysRemaining) -> HandleGraceTimerStatusUpdate(
                isFnoReachable, numberOfGracePeriodDaysRemaining);
        // GetOrCreateObject supplies a LicensingParameters section even when the config has none,
        // which lets licensing start with an empty set of parameters.
        cmbCfs.Start(this.scheduler, ((ITreeConfiguration) this.config)
                .GetOrCreateObject(LICENSING_PARAMETERS_CONFIG_PROPERTY_NAME));

        // Raise event to log about talk paths should be set
        RaiseTalkPathSetZeroEventLog(callReceiver.GetMaxTalkPath());
    }


    /**
     * Only the new state is passed on. The tracker decides whether this change moves the CMB into
     * Active or RestartRequired.
     */
    protected void HandleLicenseStateChange(LicenseState oldState, LicenseState newState) {
        statusTracker.UpdateLicenseState(newState);
    }

    /**
     * Raises an FNO server unreachable event with the number of grace period days remaining.
     * 
     * @param isFnoReachable the fno reachable
     * @param numberOfGracePeriodDaysRemaining the number of grace period days remaining
     */
    private void HandleGraceTimerStatusUpdate(Boolean isFnoReachable, Long numberOfGracePeriodDaysRemaining) {
        EventFnoServerUnreachable fno = new EventFnoServerUnreachable();
        // The alarm is on when the server is unreachable. A null Boolean or Long would throw a
        // NullPointerException when unboxed, and intValue keeps only the low 32 bits of the day
        // count.
        fno.SetAlarmOn(!isFnoReachable);
        fno.SetTimestamp(System.currentTimeMillis());
        fno.SetGracePeriodRemaining(numberOfGracePeriodDaysRemaining.intValue());
        messageSender.Send(fno);
    }

    private void RaiseCmbLicenseEventLog(LicenseState state) {
        // Sends only on a change from the last reported state. For example, Unknown to Licensed
        // sends an event with the alarm off, and a second Licensed report sends nothing.
        if (currentState != state) {
            EventCmbLicenseStatus licenseStatus = new EventCmbLicenseStatus();
            licenseStatus.SetOpCode(47);
            licenseStatus.SetTimestamp(System.currentTimeMillis());
            licenseStatus.SetResult(state);
            if (state == LicenseState.Licensed) {
                licenseStatus.SetAlarmOn(false);
            } else if (state == LicenseState.Unknown) {
                // An Unknown state leaves the alarm flag at its default and logs an info line, but
                // it still records the state and sends the event.
                CmbLogger.PrintLn(LogLevel.Info, "RaiseCmbLicenseEventLog - CMB Licence is Unknown!");
            } else {
                licenseStatus.SetAlarmOn(true);
            }

            currentState = state;
            messageSender.Send(licenseStatus);
        }
    }
    /**
     * Sends EventTalkpathsSetToZero, with the alarm on when <code>num</code> is zero
     * @param num number of talk paths
     */
    public void RaiseTalkPathSetZeroEventLog(int num){
        EventTalkpathsSetToZero zero = new EventTalkpathsSetToZero();
        // Both branches set the same opcode and timestamp. Only the alarm flag depends on whether
        // num is zero, so it is on for zero talk paths and off for any other value.
        if (num == 0) {
            zero.SetOpCode(56);
            zero.SetAlarmOn(true);
            zero.SetTimestamp(System.currentTimeMillis());
        } else {
            zero.SetOpCode(56);
            zero.SetAlarmOn(false);
            zero.SetTimestamp(System.currentTimeMillis());
        }
        messageSender.Send(zero);
    }

    /**
     * Restart all the applications running through a message to the REST client.
     */
    public void RestartAll() {
        // Asks the REST client to restart the Cmb service, with the boolean argument passed as
        // true.
        CsacsRestClient.GetInstance()
                .RequestServiceControl(CsacsRestClient.Services.Cmb, CsacsRestClient.ServiceControls.Restart, true);
    }

    /**
     * Two overloads let callers holding a concrete CmbMessage go through outgoing dissemination.
     * Callers holding only the interface type reach the other overload, which skips it.
     */
    private static interface IBridgeSender {
        public void Send(CmbMessage message);

        public void Send(ICmbMessage message);
    }
}
