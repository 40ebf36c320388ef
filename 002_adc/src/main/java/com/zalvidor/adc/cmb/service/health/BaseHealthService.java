/*
 * Tracks which services on the message bus are alive and what they are, keeping one entry per
 * source address in knownServices. Any incoming message or Hello reply refreshes an entry's
 * lastSeen. An address seen for the first time gets a null placeholder, and the repeating worker,
 * started once the service is registered, sends each placeholder a QueryServiceInfo. A
 * service-info reply builds the ServiceInfo and then asks for manager presence info and log
 * levels, whose replies fill in more fields. Each change is published through OnServiceUpdate on
 * the event bus, and the map is meant to be touched only on the scheduler thread.
 */
package com.zalvidor.adc.cmb.service.health;

import com.zalvidor.adc.cmb.message.messages.concrete.logging.GetLogLevel;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.ManagerPresenceInfoRequest;
import com.zalvidor.adc.cmb.message.messages.concrete.service.QueryServiceInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.system.Hello;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.IGetLogLevelResp;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.SystemConnectionState;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IServiceInfoResp;
import com.zalvidor.adc.cmb.service.BaseService;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public abstract class BaseHealthService extends BaseService
{
    /**
     * Used as helloRate by the no-argument constructor.
     */
    public final long DEFAULT_HELLO_RATE_MS = 3000; // 3 seconds
    /**
     * Period of the repeating query task and also the timeout given to each Hello transaction.
     */
    protected final long helloRate;
    /**
     * Keyed by source address; a null value means the address has been heard from but no
     * service-info reply has built its entry yet. HashMap is not synchronized, so the getters
     * assert they run on the scheduler.
     */
    protected final Map<UUID, ServiceInfo> knownServices = new HashMap<>();

    /**
     * Set when registration reaches Registered; cancelled and cleared on any other registration
     * state.
     */
    protected Task serviceQueryTask;

    protected BaseHealthService(long helloRate)
    {
        this.helloRate = helloRate;
    }

    protected BaseHealthService()
    {
        helloRate = DEFAULT_HELLO_RATE_MS;
    }

    @Override
    public void Init()
    {
    }

    /**
     * Returns the map itself rather than a copy, so callers see the same entries, including keys
     * that map to null.
     */
    public Map<UUID, ServiceInfo> GetKnownServiceInfo()
    {
        assert scheduler.CurrentlyInScheduler();
        return knownServices;
    }

    public Collection<ServiceInfo> GetLiveServices()
    {
        assert scheduler.CurrentlyInScheduler();
        long nowMs = System.currentTimeMillis();
        // A service is live when its last contact is under three whole seconds ago. toSeconds
        // truncates, so a gap of 2999 ms gives 2 and passes, while 3000 ms gives 3 and fails. Null
        // placeholders are skipped.
        return knownServices.values().stream()
                .filter(v -> v != null && TimeUnit.MILLISECONDS.toSeconds(nowMs - v.lastSeen) < 3)
                .collect(Collectors.toList());
    }

    @Override
    public void OnUpdateRegistrationState(RegistrationState registrationState) throws Exception
    {
        super.OnUpdateRegistrationState(registrationState);
        if(registrationState == RegistrationState.Registered)
        {
            serviceQueryTask = scheduler.QueueRepeatingTask(TaskPriority.LOW, this.helloRate, this::ServiceQueryWorker);
        }
        else if(serviceQueryTask != null)
        {
            serviceQueryTask.Cancel();
            serviceQueryTask = null;
        }
    }

    @Override
    public List<ICmbMessage.Categories> GetWantedMessages()
    {
        List<ICmbMessage.Categories> output = super.GetWantedMessages();
        // PRESENCE is added so MANAGERPRESENCEINFO messages reach Receive.
        output.add(ICmbMessage.Categories.PRESENCE);
        return output;
    }

    @Override
    public void Receive(ICmbMessage message) throws Exception
    {
        UUID serviceAddr = message.GetSourceAddressUUID();
        ServiceInfo info = null;

        // Unknown sender: a null placeholder makes the next worker run query it, and no event is
        // posted because there is nothing to describe yet.
        if(!knownServices.containsKey(serviceAddr))
        {
            knownServices.put(serviceAddr, null);
        }
        else
        {
            // Known and described: lastSeen is refreshed and an update posted before the opcode is
            // handled.
            info = knownServices.get(serviceAddr);
            if(info != null)
            {
                info.lastSeen = System.currentTimeMillis();
                OnServiceUpdate(info);
            }
        }

        // info is still null for a first-time or placeholder sender, which makes presence info
        // from it a no-op.
        switch (message.GetOpCodeEnum())
        {
            case MANAGERPRESENCEINFO:
                HandleManagerPresenceInfo((IManagerPresenceInfo) message, info);
                break;
            default:
                break;
        }

        super.Receive(message);
    }

    /**
     * Marks the sender as a system manager and copies its system key, type, id and connection
     * states. An event is posted only on the first presence info for this entry, on different
     * connection states, or on a different system id. For example, a repeat with equal states and
     * the same system id leaves didChange false; networkId is refreshed without counting as a
     * change.
     */
    private void HandleManagerPresenceInfo(IManagerPresenceInfo message, ServiceInfo info)
    {
        if(info != null)
        {
            ISystemInfo systemInfo = message.GetSystemInfo();
            SystemConnectionState[] newConnectionStates = message.GetConnectionStates();

            // True on the first presence info, when the entry is not yet a manager; later messages
            // recompute it from the comparisons below.
            boolean didChange = !info.isSystemManager;
            String newsystemId = systemInfo.GetSystemId();

            if(info.isSystemManager)
            {
                assert(info.systemKey == systemInfo.GetSystemKey());
                assert(info.systemType == systemInfo.GetSystemType());
                assert(info.connectionStates.length == message.GetConnectionStates().length);
                info.networkId = systemInfo.GetNetworkId();

                // Arrays.equals compares element by element, so a new array holding equal states
                // counts as unchanged.
                if (!Arrays.equals(newConnectionStates, info.connectionStates))
                    didChange = true;
                else
                {
                    // Null-aware comparison: null to null is unchanged, null to a value is a
                    // change.
                    if(info.systemId == null)
                    {
                        didChange = newsystemId != null;
                    }
                    else
                    {
                        didChange = !info.systemId.equals(newsystemId);
                    }
                }
            }

            // The fields are overwritten whether or not anything changed.
            info.isSystemManager = true;
            info.systemKey = systemInfo.GetSystemKey();
            info.systemType = systemInfo.GetSystemType();
            info.systemId = newsystemId;
            info.connectionStates = newConnectionStates;

            if(didChange)
            {
                OnServiceUpdate(info);
            }
        }
    }

    /**
     * Runs every helloRate ms on the scheduler; only the Normal state does work.
     */
    private void ServiceQueryWorker(TaskState state, Task task) throws Exception
    {
        switch (state)
        {
            case Normal:
                // send periodic "hello" message to bunch of services
                Hello hello = new Hello();
                // No target is set on the Hello. Any reply refreshes its sender as Receive does,
                // and an unknown replier gets a placeholder to be queried on a later run. This
                // callback returns true for every status, unlike the query handlers below.
                Transaction.SendMessage(hello, helloRate, (transactionState, msg) -> {
                    switch (transactionState) {
                        case Ok:
                            UUID serviceAddr = msg.GetSourceAddressUUID();
                            if (!knownServices.containsKey(serviceAddr)) {
                                CmbLogger.PrintLocal(LogLevel.Trace, "Received unexpected response to our Hello message from %s", serviceAddr);
                                knownServices.put(serviceAddr, null);
                            }
                            else {
                                ServiceInfo info = knownServices.get(serviceAddr);
                                if (info != null) {
                                    info.lastSeen = System.currentTimeMillis();
                                    OnServiceUpdate(info);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                });

                // send "service info" queries to all services we don't know about yet or that need a requery
                for(UUID key : knownServices.keySet())
                {
                    ServiceInfo info = knownServices.get(key);
                    // Placeholders are queried on every run until a reply creates their entry. A
                    // described entry is queried again only when needsRequery is set, and the flag
                    // is cleared before sending so one request goes out per flag.
                    if(info == null || info.needsRequery)
                    {
                        if(info != null)
                            info.needsRequery = false;

                        QueryServiceInfo query = new QueryServiceInfo();
                        query.SetTargetAddressUUID(key);
                        // Each query gets 1000 ms; the key is captured so a timeout message can
                        // name the service that did not answer.
                        Transaction.SendMessage(query, 1000, (transactionStatus, msg) -> {
                            return ServiceInfoQueryResponseHandler(transactionStatus, msg, key);
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On a SERVICEINFORESP, builds the entry if it is missing or null, refreshes lastSeen, posts
     * an update, then asks the same service for its log levels. A timeout is only logged and
     * leaves the placeholder for the next run to retry. Returns false in every case.
     */
    private boolean ServiceInfoQueryResponseHandler(Transaction.Status transactionStatus, ICmbMessage msg, UUID serviceID) throws Exception
    {
        switch (transactionStatus)
        {
            case Ok:
                if(msg.GetOpCodeEnum() == ICmbMessage.OpCodes.SERVICEINFORESP)
                {
                    UUID serviceAddress = msg.GetSourceAddressUUID();
                    IServiceInfoResp resp = (IServiceInfoResp)msg;
                    ServiceInfo info = null;

                    if(knownServices.containsKey(serviceAddress))
                    {
                        info = knownServices.get(serviceAddress);
                    }

                    // Presence info is ignored while an entry is null, so once the entry exists a
                    // ManagerPresenceInfoRequest is sent to obtain it.
                    if(info == null)
                    {
                        info = new ServiceInfo(serviceAddress, resp.GetName(), resp.GetStartTime(), resp.GetHostname());
                        info.address = resp.GetIpAddress();
                        info.version = resp.GetVersion();
                        info.runningOnBroker = resp.GetRunningOnBroker();
                        knownServices.put(serviceAddress, info);

                        ManagerPresenceInfoRequest infoRequest = new ManagerPresenceInfoRequest();
                        messageSender.Send(infoRequest);
                    }

                    info.lastSeen = System.currentTimeMillis();
                    OnServiceUpdate(info);
                    CmbLogger.PrintLocal("Received service info from service %s = %s", info.serviceId, info.serviceName);

                    GetLogLevel logQuery = new GetLogLevel();
                    logQuery.SetTargetAddressUUID(serviceAddress);
                    Transaction.SendMessage(logQuery, 1000, this::LogLevelQueryResponseHandler);
                }
                break;
            case Timeout:
                CmbLogger.PrintLocal(LogLevel.Warning, "Didn't receive Service Info from service:  " + serviceID);
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Posts the same mutable ServiceInfo instance, so subscribers hold the object that later
     * updates keep changing; final stops subclasses from overriding it.
     */
    protected final void OnServiceUpdate(ServiceInfo info)
    {
        CmbEventBus.Post(info);
    }

    /**
     * Copies the reported level, disk level and enabled flag into an entry already in the map and
     * refreshes lastSeen; other statuses and opcodes are ignored. Returns false in every case.
     */
    private boolean LogLevelQueryResponseHandler(Transaction.Status status, ICmbMessage msg)
    {
        switch (status)
        {
            case Ok:
                if(msg.GetOpCodeEnum() == ICmbMessage.OpCodes.GETLOGLEVELRESP)
                {
                    UUID serviceAddress = msg.GetSourceAddressUUID();
                    IGetLogLevelResp resp = (IGetLogLevelResp)msg;
                    ServiceInfo info = null;

                    if(knownServices.containsKey(serviceAddress))
                    {
                        info = knownServices.get(serviceAddress);
                        info.logLevel = resp.GetLevel();
                        info.diskLogLevel = resp.GetDiskLevel();
                        info.loggingEnabled = resp.GetEnabled();
                        info.lastSeen = System.currentTimeMillis();
                        OnServiceUpdate(info);
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }
}
