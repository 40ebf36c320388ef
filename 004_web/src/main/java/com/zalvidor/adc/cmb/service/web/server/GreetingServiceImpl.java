/*
 * Serves the browser dashboard's RPC calls by gathering log messages, events and service status
 * from the message bus and handing them to each connected web client on its next poll. Bus
 * handlers marked with Subscribe convert each incoming item to its shared form and append it,
 * under dataLock, to every live client's pending queues; refresh calls then hand those queues over
 * and start fresh ones. Clients that have not refreshed for more than 10 seconds are dropped from
 * connectedClients when a log message or event arrives. The remaining methods turn dashboard
 * actions into bus messages that are sent from the scheduler.
 */
package com.zalvidor.adc.cmb.service.web.server;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.cfs.CmbCfsFileMgr;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.SetLogLevel;
import com.zalvidor.adc.cmb.message.messages.concrete.urmigration.MigrationRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILogMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.cmb.service.health.ServiceInfo;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.web.api.Webapp;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingService;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.ClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.ConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.EventInfo;
import com.zalvidor.adc.cmb.service.web.shared.SharedEvent;
import com.zalvidor.adc.cmb.service.web.shared.SharedServiceInfo;
import com.zalvidor.adc.cmb.service.web.shared.SharedSystemConnectionState;
import com.zalvidor.adc.cmb.service.web.shared.SingleLogMessage;
import com.zalvidor.adc.cmb.service.web.shared.enums.SystemConnectionStatus;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.version.CmbVersion;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The server-side implementation of the RPC service.
 */
public class GreetingServiceImpl extends BaseWebPageServer implements GreetingService {
    /**
     * Per-client pending queues, filled by the bus handlers under dataLock and emptied by
     * CreateRefreshResultsForClient, so each item reaches a client once, on its next refresh.
     */
    class ClientInfo extends BaseClientInfo {
        List<SingleLogMessage> pendingMessages        = new LinkedList<SingleLogMessage>();
        Set<SharedServiceInfo> pendingServiceUpdates  = new HashSet<SharedServiceInfo>();
        List<SharedEvent>      pendingEvents          = new LinkedList<SharedEvent>();
        boolean                startAlarms            = false;
    };

    /**
     * SimpleDateFormat is not thread-safe, so every use is wrapped in a block synchronized on this
     * instance; the pattern yields times such as 14:03:07.250.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Any exception during setup is caught and printed, so the service is still constructed when
     * logging or the events database cannot be started.
     */
    public GreetingServiceImpl() throws ParserConfigurationException, SAXException, IOException {
        // Init logging, then clear alerts and start the event size limiter
        try {
            CmbLogger.Instantiate();
            CmbLogger.SetServiceForThread(Webapp.GetInstance().ControllerService.ServiceAddress());
            CmbLogger.PrintLn(LogLevel.Debug, "GreetingServiceImpl() Starting EventSizeLimiter and ClearAllAlerts");

            EventsDb.GetInstance().ClearAllAlerts();
            EventsDb.GetInstance().StartEventSizeLimiter();

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Escape an html string.
     *
     * @param html the html string to escape
     * @return the escaped string
     */
    private String escapeHtml(String html) {
        // Null passes straight through, so optional text fields stay null instead of failing.
        if (html == null) {
            return null;
        }
        // Ampersands are replaced first so that the ampersands inside the entities added
        // afterwards are not escaped again; for example, "<a&b>" becomes "&lt;a&amp;b&gt;".
        return html.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    @Override
    protected BaseClientInfo CreateClientInfo() {
        return new ClientInfo();
    }

    @Override
    protected BaseConnectResults CreateConnectResults(BaseClientInfo baseInfo) {
        ClientInfo info = (ClientInfo) baseInfo;
        ConnectResults output = new ConnectResults();
        output.serviceInfo = GetServiceInfo();
        output.licenseReceiptExists = CmbCfsFileMgr.LicenseReceiptFilePath.exists();
        output.events = new LinkedList<SharedEvent>();

        // A failure while loading alarms is logged, and the client still connects with an empty
        // event list.
        try {
            output.events.addAll(EventsDb.GetInstance().LoadAlarms());
        }
        catch(Exception ex) { 
            CmbLogger.PrintLn(LogLevel.Error, "Error Loading Alarms %s", ex);
        }


        try {
            // Collecting the live services runs on the scheduler rather than on the RPC thread.
            // Only the Normal task state fills the client's queue; any other state just logs an
            // error.
            webapp.scheduler.QueueTask((taskState, taskAction) -> {
                switch(taskState) {
                case Normal:
                    synchronized(dataLock) {
                        info.pendingServiceUpdates.addAll(
                          webapp.ControllerService.GetLiveServices().stream()
                            .map(x->ConvertServiceInfo(x))
                            .collect(Collectors.toList()));
                    }
                    break;
                default:
                    CmbLogger.PrintLn(LogLevel.Error, "Failed to queue task to send service info update to web client!");
                    break;
                }
            });
        } catch(Exception e) {
            CmbLogger.PrintLn(LogLevel.Error, "Failed to queue task to send service info update to web client!  %s", Logger.PrintStackTrace(e));
        }


        return output;
    }

    @Subscribe
    public void OnEventReceived(EventInfo eventInfo) {
        SharedEvent event = new SharedEvent();

        Date date = new Date(eventInfo.dateEpoch);
        // The text date comes from Date.toString, not from dateFormatter, so events and log
        // messages show their times in different formats.
        synchronized(dateFormatter)
        {
            event.date = date.toString();
        }

        event.dateEpoch = eventInfo.dateEpoch;
        event.id = eventInfo.id;
        event.typeName = eventInfo.name;
        event.type = eventInfo.eventType;
        event.message = eventInfo.message;
        event.isOn = eventInfo.isOn;

        long now = System.nanoTime();
        List<String> deadClients = null;

        synchronized(dataLock) {
            for (BaseClientInfo baseInfo : connectedClients.values()) {
                ClientInfo info = (ClientInfo) baseInfo;

                // The elapsed time is truncated to whole seconds, so a gap of 10.9 s counts as 10
                // and the client stays live, while a gap of 11 s marks it dead.
                if ( TimeUnit.NANOSECONDS.toSeconds(now - info.lastRefresh) <= 10 ) {
                    
                    info.pendingEvents.add(event);
                } else {
                    if (deadClients == null) {
                        deadClients = new LinkedList<String>();
                    }

                    // Dead clients are only collected here, because removing entries from
                    // connectedClients while iterating over its values would disturb the loop;
                    // they are removed afterwards.
                    deadClients.add(info.clientId);
                }
            }
        }

        if (deadClients != null) {
            synchronized(dataLock) {
                for (String key : deadClients) {
                    connectedClients.remove(key);
                }
            }
        }
    }

    @Subscribe
    public void OnLogMessageReceived(ILogMessage msg) {
        Date timestamp = new Date(msg.GetTimestamp());

        SingleLogMessage logEntry = new SingleLogMessage();
        logEntry.logLevel = msg.GetLevel().ordinal();
        logEntry.logLevelName = escapeHtml(msg.GetLevel().name());
        logEntry.message = escapeHtml(msg.GetMessage());
        // The source address UUID is escaped like the other text fields even though its string
        // form contains no HTML characters.
        logEntry.serviceAddress = escapeHtml(msg.GetSourceAddressUUID().toString());
        synchronized(dateFormatter) {
            logEntry.timeStamp = dateFormatter.format(timestamp);
        }
        
        long now = System.nanoTime();
        List<String> deadClients = null;
        synchronized(dataLock) {
            for (BaseClientInfo baseInfo : connectedClients.values()) {
                ClientInfo info = (ClientInfo) baseInfo;

                if ( TimeUnit.NANOSECONDS.toSeconds(now - info.lastRefresh) <= 10 ) {
                    info.pendingMessages.add(logEntry);
                } else {
                    if (deadClients == null) {
                        deadClients = new LinkedList<String>();
                    }

                    deadClients.add(info.clientId);
                }
            }
        }

        if (deadClients != null) {
            synchronized(dataLock) {
                for (String key : deadClients) {
                    connectedClients.remove(key);
                }
            }
        }
    }

    @Subscribe
    public void OnServiceUpdate(ServiceInfo info) {
        SharedServiceInfo sharedInfo = ConvertServiceInfo(info);

        synchronized(dataLock) {
            for (BaseClientInfo baseClient : connectedClients.values()) {
                ClientInfo client = (ClientInfo) baseClient;
                client.pendingServiceUpdates.add(sharedInfo);
            }
        }
    }

    /**
     * Copies a ServiceInfo into the client-side form, mapping server enums onto the shared web
     * enums and filling in missing migration file names from the download store.
     */
    private SharedServiceInfo ConvertServiceInfo(ServiceInfo info) {
        SharedServiceInfo sharedInfo = new SharedServiceInfo();
        sharedInfo.serviceId = info.serviceId.toString();
        sharedInfo.serviceName = info.serviceName;
        sharedInfo.serviceStartTime = info.serviceStartTime;
        sharedInfo.hostname = info.hostname;

        // A null log level leaves both logLevel fields at their defaults instead of failing on
        // ordinal().
        if (info.logLevel != null) {
            sharedInfo.logLevel = info.logLevel.ordinal();
            sharedInfo.logLevelName = info.logLevel.toString();
        }
        sharedInfo.loggingEnabled = info.loggingEnabled;
        sharedInfo.lastSeen = info.lastSeen;
        sharedInfo.serviceVersion = info.version;
        sharedInfo.address = info.address;
        sharedInfo.runningOnBroker = info.runningOnBroker;
        sharedInfo.isSystemManager = info.isSystemManager;
        sharedInfo.systemKey = info.systemKey;
        if (info.systemType != null) {
            sharedInfo.systemType = info.systemType.ordinal();
            sharedInfo.systemTypeName = info.systemType.toString();
        }
        sharedInfo.systemId = info.systemId;
        sharedInfo.networkId = info.networkId;

        if (info.connectionStates != null) {
            for(int i = 0; i < info.connectionStates.length; ++i) {
                SharedSystemConnectionState connectionState = new SharedSystemConnectionState();
                // The id combines the system key and the connection index; for example, system key
                // 42 and index 1 give "42:1".
                connectionState.id = String.format("%d:%d", sharedInfo.systemKey, i);
                connectionState.name = GetConnectionName(info.systemType, i);
                connectionState.serviceInfo = sharedInfo;

                // States with no matching case fall through to default and leave the state field
                // unset.
                switch(info.connectionStates[i]) {
                case NotConnected:
                    connectionState.state = SystemConnectionStatus.Not_Connected;
                    break;
                case Connecting:
                    connectionState.state = SystemConnectionStatus.Connecting;
                    break;
                case ConnectionFailed:
                    connectionState.state = SystemConnectionStatus.Connection_Failed;
                    break;
                case Connected:
                    connectionState.state = SystemConnectionStatus.Connected;
                    break;
                case ConnectionDropped:
                    connectionState.state = SystemConnectionStatus.Connection_Dropped;
                    break;
                default:
                    break;
                }
                sharedInfo.connectionStates.add(connectionState);
            }
        }

        sharedInfo.migrationProgress = info.migrationProgress;
        // A null migration state is reported as Unknown, while a non-null value with no matching
        // case leaves the field at its default.
        if(info.migrationState != null) {
            switch(info.migrationState) {
            case Unknown:
                sharedInfo.migrationState = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationState.Unknown;
                break;
            case Idle:
                sharedInfo.migrationState = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationState.Idle;
                break;
            case WaitingForHeader:
                sharedInfo.migrationState = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationState.Waiting_For_Header;
                break;
            case TransferingBlocks:
                sharedInfo.migrationState = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationState.Transferring_Blocks;
                break;
            case ConvertingFile:
                sharedInfo.migrationState = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationState.Converting_File;
                break;
            case Done:
                sharedInfo.migrationState = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationState.Done;
                break;
            default:
                break;
            }
        } else {
            sharedInfo.migrationState = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationState.Unknown;
        }

        // A missing migration result is reported as Unset.
        if(info.migrationResult != null) {
            switch(info.migrationResult) {
            case Unset:
                sharedInfo.migrationResult = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationResult.Unset;
                break;
            case Successful:
                sharedInfo.migrationResult = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationResult.Successful;
                break;
            case Cancelled:
                sharedInfo.migrationResult = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationResult.Cancelled;
                break;
            case ErrorException:
                sharedInfo.migrationResult = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationResult.Error_Exception;
                break;
            case ErrorTimeout:
                sharedInfo.migrationResult = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationResult.Error_Timeout;
                break;
            case ErrorNak:
                sharedInfo.migrationResult = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationResult.Error_Nak;
                break;
            default:
                break;
            }
        } else {
            sharedInfo.migrationResult = com.zalvidor.adc.cmb.service.web.shared.enums.MigrationResult.Unset;
        }

        sharedInfo.migrationSuFilename = info.migrationSuFilename;
        sharedInfo.migrationSuFileModified = info.migrationSuFileModified;
        // When the service reports no subscriber file, the file is looked up in the download store
        // under the system key and "sac"; if it exists, its fixed name and last-modified time are
        // reported instead.
        if(sharedInfo.migrationSuFilename == null) {
            File file = DownloadService.GetFile(Long.toString(info.systemKey), "sac", "CapMaxSubscribers.csv");
            if(file != null && file.exists()) {
                sharedInfo.migrationSuFilename = "CapMaxSubscribers.csv";
                sharedInfo.migrationSuFileModified = new Date(file.lastModified()).toString();
            }
        }

        sharedInfo.migrationGroupFilename = info.migrationGroupFilename;
        sharedInfo.migrationGroupFileModified = info.migrationGroupFileModified;
        // The group file uses the same fallback as the subscriber file above, looking up its own
        // fixed file name.
        if(sharedInfo.migrationGroupFilename == null) {
            File file = DownloadService.GetFile(Long.toString(info.systemKey), "sac", "CapMaxGroups.csv");
            if(file != null && file.exists()) {
                sharedInfo.migrationGroupFilename = "CapMaxGroups.csv";
                sharedInfo.migrationGroupFileModified = new Date(file.lastModified()).toString();
            }
        }
        return sharedInfo;
    }

    // Display name of a system connection by system type and connection index
    private String GetConnectionName(EnumSystemType systemType, int connectionIndex) {
        String ret = null;
        if(systemType != null) {
            switch(systemType) {
            case XRT:
                switch(connectionIndex) {
                case 0:
                    ret = "XRT";
                    break;
                default:
                    break;
                }
                break;
            case VRC:
                switch(connectionIndex) {
                case 0:
                    ret = "VRC";
                    break;
                case 1:
                    ret = "TC PN";
                    break;
                default:
                    break;
                }
                break;
            case LCP:
                switch(connectionIndex) {
                case 0:
                    ret = "CPMS";
                    break;
                case 1:
                    ret = "DDMS";
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
        return ret;
    }

    @Override
    protected BaseClientRefreshResults CreateRefreshResultsForClient(BaseClientInfo baseInfo) {
        ClientRefreshResults output = new ClientRefreshResults();

        ClientInfo info = (ClientInfo) baseInfo;
        output.messages = info.pendingMessages;
        output.services = info.pendingServiceUpdates;
        output.events = info.pendingEvents;

        // A failure to read the event count is logged, and the refresh is still returned with the
        // count left at its default.
        try
        { output.eventsDbSize      = EventsDb.GetInstance().GetEventCount(); }
        catch(Exception ex) { CmbLogger.PrintLn(LogLevel.Error, "GreetingServiceImpl.CreateRefreshResultsForClient() %s", ex); }

        // This service's own entry is added to every refresh, so its lastSeen time keeps advancing
        // on the client.
        output.services.add(GetServiceInfo());
        output.licenseReceiptExists = CmbCfsFileMgr.LicenseReceiptFilePath.exists();

        // The queues are replaced, not cleared, so the collections just placed in output are not
        // emptied or added to by later bus handlers, which now write to the new queues.
        info.pendingMessages = new LinkedList<SingleLogMessage>();
        info.pendingServiceUpdates = new HashSet<SharedServiceInfo>();
        info.pendingEvents = new LinkedList<SharedEvent>();
        return output;
    }

    @Override
    public void startUrMigration(String serviceId) {
        MigrationRequest mr = new MigrationRequest();
        mr.SetTargetAddressUUID(UUID.fromString(serviceId));
        try {
            webapp.scheduler.QueueTask((state, action)->{webapp.ControllerService.SendMessage(mr);});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLogLevel(String serviceId, int logLevel) {
        SetLogLevel msg = new SetLogLevel();
        msg.SetTargetAddressUUID(UUID.fromString(serviceId));
        msg.SetLevel(LogLevel.values()[logLevel]);
        msg.SetEnabled(true);
        try {
            // Sent as a transaction, so the service's acknowledgement is taken up here.
            webapp.scheduler.QueueTask((state, action)->{Transaction.SendMessage(msg, 1000, (status, response) -> false);});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SharedServiceInfo GetServiceInfo()
    {
        SharedServiceInfo serviceInfo = new SharedServiceInfo();
        serviceInfo.serviceId = webapp.ControllerService.ServiceAddress().toString();
        serviceInfo.serviceName = webapp.ControllerService.ServiceName();
        serviceInfo.serviceVersion = CmbVersion.CurrentVersion().toString();
        serviceInfo.lastSeen = System.currentTimeMillis();
        return serviceInfo;
    }
}
