/*
 * Runs as the web-server health service. It turns incoming event messages into EventInfo rows that
 * are stored in EventsDb and reposted on CmbEventBus, relays log messages, and records migration
 * progress for known services. RunAll reads the two configured systems and schedules watchdog
 * tasks that spawn and respawn the broker, two native executables and one launcher process per
 * system, each tracked as a ProcessState in spawnedProcesses. StopAll asks known services to shut
 * down through Transaction, tries the broker last, and reports per-service results through an
 * AsyncResponse or a callback. Clearing the shared volatile hasStarted flag makes every watchdog
 * task cancel itself on its next tick.
 */
package com.zalvidor.adc.cmb.service.web.api;

import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.cmb.cfs.CmbCfsFileMgr;
import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventLogCleared;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventLogCleared100;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventLogFull;
import com.zalvidor.adc.cmb.message.messages.concrete.system.Shutdown;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAckMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEvent;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCallError;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCmbLicenseStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCmbOpStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventFnoServerUnreachable;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLcpPnConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLcpVrcInsConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventPnConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventTalkpathAtb;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventVrcConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtAuthFail;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILogMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IMigrationStatus;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.Transaction;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.health.BaseHealthService;
import com.zalvidor.adc.cmb.service.health.ServiceInfo;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.web.server.EventsDb;
import com.zalvidor.adc.cmb.service.web.server.EventsDbListener;
import com.zalvidor.adc.cmb.service.web.shared.EventInfo;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.logging.Logger;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Start registers this object as the EventsDb listener, so the three event-log callbacks at the
 * end of the class arrive here and are turned back into bus messages.
 */
public class ApiService extends BaseHealthService implements EventsDbListener {

    /**
     * Returned by ServiceName.
     */
    public static final String SERVICE_NAME = "web_server";

    /**
     * RunAll sets this before anything is spawned, and StopAll and ForciblyKillProcesses clear it.
     * Scheduler task threads read it on every tick, which is why it is volatile; once it is false,
     * each watchdog and the broker-wait task cancels itself.
     */
    private volatile boolean hasStarted = false;
    /**
     * Read only in Receive. While it is false, LOGMESSAGE messages are dropped instead of being
     * reposted on CmbEventBus.
     */
    public boolean currentlyCaresAboutLogMessages = false;
    /**
     * Holds the last value passed to OnUpdateRegistrationState. RunAll uses it to decide whether
     * to spawn the broker now or to poll. StopAll uses it to choose between the message-based
     * shutdown and killing the processes outright.
     */
    private RegistrationState currentState;
    /**
     * Tick interval, in milliseconds, of the broker-wait task in RunAll and of every respawn
     * watchdog.
     */
    private static final long SERVICE_RECHECK_TIME_MS = 5000;

    public enum EVApplicationMode {
        APPEND, REPLACE_AT_KEY;
    }

    /**
     * One entry per watched child process. message is logged on each spawn and respawn, and proc
     * holds the current Process, which is null until the first start or after a failed start. args
     * and environmentVars are reused for each Java respawn. The class does not override equals, so
     * spawnedProcesses.contains matches only this exact instance.
     */
    public class ProcessState {
        public String message;
        public Process proc;
        public String args;
        public Map<String, String> environmentVars;
    }

    /**
     * Guarded by synchronizing on the set itself. Watchdog tasks check membership before each
     * respawn, so ForciblyKillProcesses clearing the set both stops new spawns and leads each of
     * those tasks to cancel itself.
     */
    final Set<ProcessState> spawnedProcesses = new HashSet<>();

    /**
     * The shutdown hook destroys the spawned children when this JVM exits, even if StopAll never
     * ran.
     */
    public ApiService() {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                CmbLogger.PrintLocal(LogLevel.Notice, "Last chance stopping processes");
                ForciblyKillProcesses();
            }
        });
    }

    @Override
    public void Start() throws java.io.IOException {
        // The base start runs first. A failure to attach the EventsDb listener is only logged, so
        // the service keeps running without the event-log callbacks.
        super.Start();
        try {
            EventsDb.GetInstance().SetListener(this);
        } catch (Exception e) {
            CmbLogger.PrintLn(LogLevel.Error, "ApiService could not set EventsDb listener: %s", e);
        }
    }

    @Override
    public List<ICmbMessage.Categories> GetWantedMessages() {
        // Adds LOG, BASEURMIGRATION, SERVICE and EVENT to the base categories; these are the kinds
        // Receive handles below.
        List<ICmbMessage.Categories> output = super.GetWantedMessages();
        output.add(ICmbMessage.Categories.LOG);
        output.add(ICmbMessage.Categories.BASEURMIGRATION);
        output.add(ICmbMessage.Categories.SERVICE);
        output.add(ICmbMessage.Categories.EVENT);
        return output;
    }

    @Override
    public void Receive(ICmbMessage message) throws Exception {

        // Category is tested before the opcode switch, so every EVENT-category message goes to
        // HandleEvent whatever its opcode.
        if (message.GetCategory() == ICmbMessage.Categories.EVENT) {
            HandleEvent((IEvent) message);
            return;
        }

       switch (message.GetOpCodeEnum()) {
            case LOGMESSAGE:
                if (currentlyCaresAboutLogMessages) {
                    CmbEventBus.Post((ILogMessage) message);
                }
                break;
            case MIGRATIONSTATUS:
                // Only services already in knownServices are updated; migration reports from
                // unknown sources are ignored.
                UUID source = message.GetSourceAddressUUID();
                if (knownServices.containsKey(source)) {
                    IMigrationStatus migrationStatus = (IMigrationStatus) message;
                    ServiceInfo serviceInfo = knownServices.get(source);
                    // The entry is fetched again and checked for null before its fields are
                    // written.
                    if (serviceInfo != null) {
                        serviceInfo.migrationProgress = migrationStatus.GetPercentComplete();
                        serviceInfo.migrationState = migrationStatus.GetState();
                        serviceInfo.migrationResult = migrationStatus.GetResult();
                        String suFilename = migrationStatus.GetSuFilePath();
                        String groupFilename = migrationStatus.GetGroupFilePath();
                        // Moves the reported subscriber CSV into the SAC path under a name
                        // prefixed with the system key; for systemKey 3 the target is "<sacPath>/3
                        // - CapMaxSubscribers.csv". Any existing file with that name is deleted
                        // first so the rename does not meet an earlier export.
                        if (suFilename != null) {
                            File srcFile = new File(suFilename);
                            File dstFile = new File(String.format("%s/%d - %s", FileUtils.GetSacPath(), serviceInfo.systemKey, "CapMaxSubscribers.csv"));
                            if (dstFile.exists()) {
                                dstFile.delete();
                            }
                            srcFile.renameTo(dstFile);
                            // Only the bare file name is stored. The modification date is read
                            // from the destination file after the move.
                            serviceInfo.migrationSuFilename = "CapMaxSubscribers.csv";
                            serviceInfo.migrationSuFileModified = new Date(dstFile.lastModified()).toString();
                        }
                        // Same handling as the subscriber file, but for the group CSV, with the
                        // target "<sacPath>/<systemKey> - CapMaxGroups.csv".
                        if (groupFilename != null) {
                            File srcFile = new File(groupFilename);
                            File dstFile = new File(String.format("%s/%d - %s", FileUtils.GetSacPath(), serviceInfo.systemKey, "CapMaxGroups.csv"));
                            if (dstFile.exists()) {
                                dstFile.delete();
                            }
                            srcFile.renameTo(dstFile);
                            serviceInfo.migrationGroupFilename = "CapMaxGroups.csv";
                            serviceInfo.migrationGroupFileModified = new Date(dstFile.lastModified()).toString();
                        }
                        // Called once, after both files are handled, so a single update carries
                        // the progress, state, result and any new file names.
                        OnServiceUpdate(serviceInfo);
                    }
                }
                break;
            default:
                // SERVICE and other opcodes not matched above are left to the base health service.
                super.Receive(message);
                break;
        }
    }

    /**
     * Fills the common EventInfo fields from the message, then picks the detail text by opcode.
     * The text starts as an empty string, so opcodes whose case sets nothing are stored with an
     * empty message. The row is then inserted into EventsDb and posted only when the insert
     * returned a real key.
     */
    protected void HandleEvent(IEvent message) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.name = EventsDb.GetEventName(message);
        eventInfo.eventType = message.GetEventBodyType();
        eventInfo.dateEpoch = message.GetTimestamp();
        eventInfo.isOn = message.GetAlarmOn();
        eventInfo.message = "";
        switch (message.GetOpCodeEnum()) {
            case EVENTCALLERROR: {
                IEventCallError callError = (IEventCallError) message;
                // When neither the voice-tx-start flag nor the call-start flag is set, the text
                // has no flag prefix. Otherwise the set flags are listed first, printed by
                // List.toString as "[A, B]", giving for example "Type: [A, B] - <callType> System:
                // ... Reason: ...".
                if (!FlagsCallAttributes.GetFlags(callError.GetCallAttribute().GetVal()).IsVoiceTxStart() &&
                        !FlagsCallAttributes.GetFlags(callError.GetCallAttribute().GetVal()).IsCallStart()) {
                    eventInfo.message = "Type: " + callError.GetCallType() +
                            " System: " + callError.GetSubSystem() +
                            " Src: " + callError.GetSourceId() +
                            " Tgt: " + callError.GetTargetId() +
                            " Reason: " + callError.GetReason();
                } else {
                    eventInfo.message = "Type: " + Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values()).filter(enumValue -> callError.GetCallAttribute().IsSet(enumValue))
                            .collect(Collectors.toList()) +
                            " - " +callError.GetCallType() +
                            " System: " + callError.GetSubSystem() +
                            " Src: "   + callError.GetSourceId() +
                            " Tgt: "   + callError.GetTargetId() +
                            " Reason: " + callError.GetReason();
                }
                break;
            }
            case EVENTBOOT: {
                eventInfo.message = "Boot";
                break;
            }
            case EVENTCMBOPSTATUS: {
                IEventCmbOpStatus eventCmbOpStatus = (IEventCmbOpStatus) message;
                if (eventCmbOpStatus.GetDeviceStatus() != null) {
                    // A null device status leaves the message empty.
                    eventInfo.message = eventCmbOpStatus.GetDeviceStatus().toString();
                }
                break;
            }
            case EVENTCMBLICENSESTATUS: {
                IEventCmbLicenseStatus cmbLicenseStatus = (IEventCmbLicenseStatus) message;
                if (cmbLicenseStatus.GetResult() != null) {
                    // The regex puts a space before each capital letter that follows any
                    // character, so a result printed as "GracePeriodActive" becomes "Grace Period
                    // Active".
                    eventInfo.message = cmbLicenseStatus.GetResult().toString().replaceAll("(.)([A-Z])", "$1 $2");
                }
                break;
            }
            case EVENTFNOSERVERUNREACHABLE: {
                IEventFnoServerUnreachable serverUnreachable = (IEventFnoServerUnreachable) message;
                // For example, a remaining grace period of 12 is shown as "Grace Period Remaining:
                // 12 Days".
                eventInfo.message = "Grace Period Remaining: " + serverUnreachable.GetGracePeriodRemaining() + " Days";
                break;
            }
            case EVENTLOGCLEARED100: {
                eventInfo.message = "Event Log full, 100 entries deleted";
                break;
            }
            // These three opcodes get no detail text; the stored event name alone describes them.
            case EVENTLOGCLEARED:
            case EVENTLOGFULL:
            case EVENTCLOCKCHANGE: {
                break;
            }
            case EVENTPNCONNSTATUS: {
                IEventPnConnStatus pnConnStatus = (IEventPnConnStatus) message;
                String ip = pnConnStatus.GetIp() == null ? "" : pnConnStatus.GetIp().replaceAll("/", "");
                if (pnConnStatus.GetStatus() == ConnectionStatus.Connected) {
                    eventInfo.message = pnConnStatus.GetStatus()+ " to " +ip+ ":" +pnConnStatus.GetPort();
                } else {
                    eventInfo.message = pnConnStatus.GetStatus()+ " from " +ip+ ":" +pnConnStatus.GetPort();;
                }
                break;
            }
            case EVENTTALKPATHATB: {
                IEventTalkpathAtb talkpathAtb = (IEventTalkpathAtb) message;
                // Alarm on reports the maximum talk path count; alarm off reports that the ATB
                // cleared.
                if(talkpathAtb.GetAlarmOn()){
                    eventInfo.message = "ATB Detected. Max Talk Path is " + talkpathAtb.GetMaxTalkPaths();
                } else {
                    eventInfo.message = "ATB Cleared";
                }
                break;
            }
            case EVENTTALKPATHSSETTOZERO: {
                // The only detail stored is the alarm flag, as the words "True" or "False".
                eventInfo.message = message.GetAlarmOn() ? "True" : "False";
                break;
            }
            case EVENTVRCCONNSTATUS: {
                IEventVrcConnStatus vrcConnStatus = (IEventVrcConnStatus) message;
                // Same address cleanup and to/from wording as the PN connection case.
                String ip = vrcConnStatus.GetIp() == null ? "" : vrcConnStatus.GetIp().replaceAll("/", "");
                if (vrcConnStatus.GetStatus() == ConnectionStatus.Connected) {
                    eventInfo.message = vrcConnStatus.GetStatus()+ " to " +ip+ ":" +vrcConnStatus.GetPort();
                } else {
                    eventInfo.message = vrcConnStatus.GetStatus()+ " from " +ip+ ":" +vrcConnStatus.GetPort();;
                }
                break;
            }
            case EVENTXRTAUTHFAIL: {
                IEventXrtAuthFail xrtAuthFail = (IEventXrtAuthFail) message;
                String ip = xrtAuthFail.GetIp() == null ? "" : xrtAuthFail.GetIp().replaceAll("/", "");
                // For this event, alarm on means authentication failed and alarm off means it
                // succeeded; the cleaned address follows either phrase.
                if(xrtAuthFail.GetAlarmOn()){
                    eventInfo.message = "Authentication Failed " + ip;
                } else {
                    eventInfo.message = "Authentication Successful " + ip;
                }
                break;
            }
            case EVENTXRTCONNSTATUS: {
                IEventXrtConnStatus xrtConnStatus = (IEventXrtConnStatus) message;
                // Same address cleanup and to/from wording as the PN connection case.
                String ip = xrtConnStatus.GetIp() == null ? "" : xrtConnStatus.GetIp().replaceAll("/", "");
                if (xrtConnStatus.GetStatus() == ConnectionStatus.Connected) {
                    eventInfo.message = xrtConnStatus.GetStatus()+ " to " +ip+ ":" +xrtConnStatus.GetPort();
                } else {
                    eventInfo.message = xrtConnStatus.GetStatus()+ " from " +ip+ ":" +xrtConnStatus.GetPort();;
                }
                break;
            }
            case EVENTLCPVRCINSCONNSTATUS: {
                IEventLcpVrcInsConnStatus lcpVrcConnStatus = (IEventLcpVrcInsConnStatus) message;
                // Same address cleanup and to/from wording as the PN connection case.
                String ip = lcpVrcConnStatus.GetIp() == null ? "" : lcpVrcConnStatus.GetIp().replaceAll("/", "");
                if (lcpVrcConnStatus.GetStatus() == ConnectionStatus.Connected) {
                    eventInfo.message = lcpVrcConnStatus.GetStatus()+ " to " +ip+ ":" +lcpVrcConnStatus.GetPort();
                } else {
                    eventInfo.message = lcpVrcConnStatus.GetStatus()+ " from " +ip+ ":" +lcpVrcConnStatus.GetPort();;
                }
                break;
            }
            case EVENTLCPPNCONNSTATUS: {
                IEventLcpPnConnStatus lcpPnConnStatus = (IEventLcpPnConnStatus) message;
                // Same address cleanup and to/from wording as the PN connection case.
                String ip = lcpPnConnStatus.GetIp() == null ? "" : lcpPnConnStatus.GetIp().replaceAll("/", "");
                if (lcpPnConnStatus.GetStatus() == ConnectionStatus.Connected) {
                    eventInfo.message = lcpPnConnStatus.GetStatus()+ " to " +ip+ ":" +lcpPnConnStatus.GetPort();
                } else {
                    eventInfo.message = lcpPnConnStatus.GetStatus()+ " from " +ip+ ":" +lcpPnConnStatus.GetPort();;
                }
                break;
            }
            default:
                // Opcodes not listed above fall back to the message's own toString.
                eventInfo.message = message.toString();
        }
        try {
            // KEY_UNSET means no row was stored, so nothing is posted and subscribers see only
            // stored events with an id. Database and bus exceptions are logged here rather than
            // thrown, so Receive does not fail because of them.
            int newKey = EventsDb.GetInstance().Insert(eventInfo);
            if (newKey != EventsDb.KEY_UNSET) {
                eventInfo.id = Integer.toString(newKey);
                CmbEventBus.Post(eventInfo);
            }
        }
        catch (Exception e) {
            CmbLogger.PrintLn(LogLevel.Error, "ApiService.HandleEvent() %s", e);
        }
    }

    @NotNull
    public String ServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void OnUpdateRegistrationState(@NotNull RegistrationState registrationState) throws Exception {
        // The field is updated before the base handling runs, so RunAll, StopAll and the
        // broker-wait task see the new state.
        currentState = registrationState;
        super.OnUpdateRegistrationState(registrationState);
    }

    public boolean IsRunning() {
        // Reports the hasStarted flag, not whether any child process is actually alive.
        return hasStarted;
    }

    /**
     * Requires exactly two System entries in the configuration. It locates the launcher and starts
     * or schedules the broker, then runs three queued steps in order and waits for each. The steps
     * are the streaming server after 3 s, the system advisor with no delay, and the two system
     * processes after a further 3 s. It returns true only after the last step has run; every
     * failure is logged and yields false.
     */
    public boolean RunAll() {
        try {
            ITreeConfiguration userConfig = (ITreeConfiguration)config;
            List<ITreeConfiguration> systems = userConfig.GetObject("Systems").GetObjects("System");
            if (systems.size() != 2) {
                CmbLogger.PrintLocal(LogLevel.Error, "Found incorrect number of systems in config file (%s).  Expected 2.", systems.size());
                return false;
            }

            // The launcher location comes from the code source of CmbLauncher. toURI().getPath()
            // decodes percent escapes such as "%20" into spaces, and a malformed URI ends up in
            // the URISyntaxException handler at the bottom.
            final File launcherJar = new File(CmbLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            final String pathToLauncher = launcherJar.getAbsolutePath();
            // A file named exactly launcher.jar is started with "java -jar"; anything else, such
            // as a classes directory, is passed to SpawnJavaProcess as a classpath.
            final boolean runJar = "launcher.jar".equals(launcherJar.getName());
            // Must be set before any watchdog is scheduled, because each task cancels itself on
            // its first tick if it sees hasStarted false.
            hasStarted = true;
            // When not registered, the broker watchdog starts at once, using the CFS environment
            // variables. SpawnProcessManager declares no checked exception, so the IOException can
            // only come from reading those variables; hasStarted is then reset and RunAll fails
            // before anything else is spawned.
            if(currentState != RegistrationState.Registered) {
                try {
                    SpawnProcessManager(pathToLauncher, runJar, "Spawning the broker", "broker", CmbCfsFileMgr.GetCfsEnvironmentVariables());
                } catch (IOException ex) {
                    CmbLogger.PrintLn(LogLevel.Error, "ApiService.RunAll() %s", Logger.PrintStackTrace(ex));
                    hasStarted = false;
                    return false;
                }
            } else {
                try {
                    // When registered, no broker is spawned yet. This task checks every 5 s and,
                    // the first time the state is anything other than Registered, starts the
                    // broker watchdog and cancels itself; it also cancels once hasStarted is
                    // cleared.
                    scheduler.RunRepeatingTask(TaskPriority.LOW,
                        SERVICE_RECHECK_TIME_MS,
                        (state, task) -> {
                            if (hasStarted){
                                if (currentState != RegistrationState.Registered) {
                                    SpawnProcessManager(pathToLauncher, runJar, "Spawning the broker", "broker", CmbCfsFileMgr.GetCfsEnvironmentVariables());
                                    task.Cancel();
                                }
                            } else {
                                task.Cancel();
                            }
                        });
                } catch (Exception e) {
                    CmbLogger.PrintLocal(LogLevel.Error, "An error occurred attempting to spawn a process:  %s", Logger.PrintStackTrace(e));
                }
            }

            try {
                // Each step queues its task while holding waitEvent's monitor and then calls
                // wait(), which releases that monitor. The task's notify needs the same monitor,
                // so it cannot run before this thread is waiting, and the wake-up is not lost even
                // with a 0 ms delay.
                final Object waitEvent = new Object();
                synchronized (waitEvent) {
                    // 3000 ms delay before the streaming server watchdog is registered.
                    scheduler.QueueTask(
                        TaskPriority.NORMAL,
                        3000,
                        (theState, theTaskObject) -> {
                            SpawnCppProcessManager(launcherJar, "Streaming Server", "CmbStreamingServer.exe", "../StreamingServer/");
                            synchronized (waitEvent) {
                                waitEvent.notify();
                            }
                        }
                    );

                    waitEvent.wait(); // wait until the queued task has run
                }

                synchronized (waitEvent) {
                    // Runs as soon as the scheduler picks it up, right after the streaming server
                    // step.
                    scheduler.QueueTask(
                            TaskPriority.NORMAL,
                            0,
                            (theState, theTaskObject) -> {
                                SpawnCppProcessManager(launcherJar, "System Advisor", "CmbSystemAdvisor.exe", "../SystemAdvisor/");
                                synchronized (waitEvent) {
                                    waitEvent.notify();
                                }
                            }
                    );

                    waitEvent.wait(); // wait until the queued task has run
                }

                synchronized (waitEvent) {
                    // After another 3000 ms, one launcher process is watched per system. Each
                    // receives that system's "Key" property as its launcher argument.
                    scheduler.QueueTask(
                            TaskPriority.NORMAL,
                            3000,
                            (theState, theTaskObject) -> {
                                SpawnProcessManager(pathToLauncher, runJar, "Spawning the first system", systems.get(0).GetProperty("Key"));
                                SpawnProcessManager(pathToLauncher, runJar, "Spawning the second system", systems.get(1).GetProperty("Key"));
                                synchronized (waitEvent) {
                                    waitEvent.notify();
                                }
                            }
                    );

                    waitEvent.wait(); // wait until the queued task has run
                    // true means the watchdogs are scheduled. The children themselves are started
                    // by those tasks on their own ticks.
                    return true;
                }
            } catch (Exception e) {
                CmbLogger.PrintLocal(LogLevel.Error, "An error occurred while scheduling the task to spawn the system managers. Exception: %s", Logger.PrintStackTrace(e));

            }
            // Reached when queueing or waiting on any of the three steps threw.
            return false;
        } catch (URISyntaxException e) {
            CmbLogger.PrintLocal(LogLevel.Error, "An error occurred trying to find the location of the jar to run:  %s", Logger.PrintStackTrace(e));
        } catch (Exception e) {
            CmbLogger.PrintLocal(LogLevel.Error, "An error occurred while attempting to spawn the services. Exception: %s", Logger.PrintStackTrace(e));
        }
        return false;
    }

    public void SpawnProcessManager(String pathToLauncher, boolean runJar, String message, String args) {
        // Passes null environment variables, so UpdateEnvVars leaves the child with the inherited
        // environment unchanged.
        SpawnProcessManager(pathToLauncher,runJar,message,args,null/*environmentVars*/);
    }

    /**
     * Registers a ProcessState, then schedules a 5 s watchdog. On each tick, if the process has
     * not started or has exited, the watchdog logs the message and starts a new Java child. A
     * failed start leaves proc null, so the next tick tries again. The watchdog stops once
     * hasStarted is false or the entry has left spawnedProcesses.
     */
    public void SpawnProcessManager(String pathToLauncher, boolean runJar, String message, String args, Map<String, String> environmentVars) {
        final ProcessState procState = new ProcessState();
        procState.message = message;
        procState.args = args;
        procState.environmentVars = environmentVars;
        synchronized (spawnedProcesses) {
            spawnedProcesses.add(procState);
        }
        try {
            scheduler.RunRepeatingTask(
                TaskPriority.LOW,
                SERVICE_RECHECK_TIME_MS,
                (state, task) -> {
                    if (hasStarted){
                        if (procState.proc == null || !procState.proc.isAlive()) {
                            String messageToAppend = "";
                            if (procState.proc != null) {
                                // exitValue throws IllegalThreadStateException for a running
                                // process. This branch is reached only after isAlive returned
                                // false, so an exit code is available.
                                messageToAppend = String.format("\r\nPrevious instance exited with code:  %s", procState.proc.exitValue());
                            }
                            CmbLogger.PrintLocal(LogLevel.Info, procState.message + messageToAppend);
                            synchronized (spawnedProcesses) {
                                // Re-checked under the set's lock. If ForciblyKillProcesses
                                // cleared the set or the flag after the outer check, no new child
                                // is started and the task cancels instead.
                                if (hasStarted && spawnedProcesses.contains(procState)) {
                                    procState.proc = SpawnJavaProcess(runJar,pathToLauncher,procState.args,procState.environmentVars);
                                } else {
                                    task.Cancel();
                                }
                            }
                        }
                    } else {
                        task.Cancel();
                    }
                }
            );
        } catch (Exception e) {
            CmbLogger.PrintLocal(LogLevel.Error, "An error occurred attempting to spawn a process:  %s", Logger.PrintStackTrace(e));
        }
    }

    /**
     * Same watchdog scheme as SpawnProcessManager, for a native executable with no arguments or
     * extra environment. The logged text is "Spawning <serviceName>", and no exit code of a
     * previous instance is reported.
     */
    public void SpawnCppProcessManager(File launcherJar, String serviceName, String exeName, String expectedReleaseDir) {
        final ProcessState procState = new ProcessState();
        procState.message = "Spawning " + serviceName;
        synchronized (spawnedProcesses) {
            spawnedProcesses.add(procState);
        }
        try {
            scheduler.RunRepeatingTask(
                    TaskPriority.LOW,
                    SERVICE_RECHECK_TIME_MS,
                    (state, task) -> {
                        if (hasStarted){
                            if (procState.proc == null || !procState.proc.isAlive()) {
                                CmbLogger.PrintLocal(LogLevel.Info, procState.message);
                                synchronized (spawnedProcesses) {
                                    if (hasStarted && spawnedProcesses.contains(procState)) {
                                        procState.proc = SpawnCppProcess(launcherJar,exeName,expectedReleaseDir);
                                    } else {
                                        task.Cancel();
                                    }
                                }
                            }
                        } else {
                            task.Cancel();
                        }
                    }
            );
        } catch (Exception e) {
            CmbLogger.PrintLocal(LogLevel.Error, "An error occurred attempting to spawn a process:  %s", Logger.PrintStackTrace(e));
        }
    }

    /**
     * The command is the directory and executable name joined directly, for example
     * "../StreamingServer/" + "CmbStreamingServer.exe" gives
     * "../StreamingServer/CmbStreamingServer.exe", a path relative to this JVM's working
     * directory. Returns null when the start fails, which makes the watchdog retry on its next
     * tick.
     */
    public Process SpawnCppProcess(File launcherJar, String exeName, String expectedReleaseDir) {
        final String command = expectedReleaseDir + exeName;
        final ProcessBuilder pb = new ProcessBuilder(command);
        Process proc = null;
        try {
            proc = pb.start();
            IgnoreOutput(proc);
        } catch (IOException e) {
            CmbLogger.PrintLocal(LogLevel.Error, "Failed to launch a required microservice:  %s", Logger.PrintStackTrace(e));
        }

        return proc;
    }

    /**
     * Builds "java -jar <launcher> <argument>" for a jar, or "java -cp <launcher> <CmbLauncher
     * class> <argument>" otherwise. The argument is "broker" or a system key. "java" is looked up
     * through the child's PATH. Returns null when the start fails.
     */
    public Process SpawnJavaProcess(boolean runJar, String pathToLauncher, String argument, Map<String, String> newEnvironmentVars) {
        ProcessBuilder pb;
        if (runJar) {
            pb = new ProcessBuilder("java", "-jar", pathToLauncher, argument);
        } else {
            pb = new ProcessBuilder("java", "-cp", pathToLauncher, CmbLauncher.class.getCanonicalName(), argument);
        }
        Process proc = null;
        try {
            // The extra variables are merged before the environment is logged, so the Debug line
            // shows exactly what the child receives.
            UpdateEnvVars(pb.environment(), newEnvironmentVars);
            //log the Environment variable corresponding to this process
            StringBuilder builder = new StringBuilder();
            // Every variable in the child environment is written as "[key, value] " into one Debug
            // line.
            Iterator it = pb.environment().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                builder.append(String.format("[%s, %s] ",pair.getKey(),pair.getValue()));
            }
            CmbLogger.PrintLn(LogLevel.Debug, "Environment Variables for process %s: %s", argument, builder.toString());
            // The child's output goes nowhere rather than into pipes that IgnoreOutput closes: a java launcher that
            // writes before its JVM is up (the note for JDK_JAVA_OPTIONS) would die of SIGPIPE on a closed pipe.
            pb.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
            // proc is assigned only if start succeeds. If IgnoreOutput then throws, the started
            // process is not returned to the caller.
            proc = pb.start();
            IgnoreOutput(proc);
        } catch (IOException e) {
            CmbLogger.PrintLocal(LogLevel.Error, "Failed to launch a required microservice:  %s", Logger.PrintStackTrace(e));
        }

        return proc;
    }

    /**
     * For each new variable, the new value is appended after any existing value, separated by a
     * ";"; if the variable is absent or null, the new value is used alone. For example, existing
     * "x" plus new "y" gives "x;y", and existing "x;" plus new "y" also gives "x;y". The ";"
     * separator is used on every platform.
     */
    private void UpdateEnvVars(Map<String, String> existingEnvironmentVars, Map<String, String> newEnvironmentVars) {
        if (newEnvironmentVars != null) {
            Iterator it = newEnvironmentVars.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                String value = "";
                if (existingEnvironmentVars.containsKey(pair.getKey())) {
                    String tempVal = existingEnvironmentVars.get(pair.getKey());
                    if (tempVal != null) {
                        value = tempVal;
                        if (!value.endsWith(";")) {
                            value = String.format("%s;",value);
                        }
                    }
                }
                value = String.format("%s%s",value,pair.getValue());
                CmbLogger.PrintLn(LogLevel.Debug, "Adding key:%s, value:%s to Environment Variables.", pair.getKey(), value);
                // The raw iterator yields Object keys, so the key is converted with toString
                // before being written back.
                existingEnvironmentVars.put(pair.getKey().toString(), value);
            }
        }

    }

    private void IgnoreOutput(@NotNull Process proc) {
        // Every child started by SpawnCppProcess and SpawnJavaProcess is passed here right after
        // it starts.
        FileUtils.DontWaitForExit(proc);
    }

    /**
     * Clears hasStarted first so the respawn watchdogs cancel rather than restart services that
     * are being shut down. When registered, a queued task sends the shutdowns; otherwise the
     * processes are killed at once. A given onSuccessfulCompletion takes precedence over response
     * on the success paths. The callback receives the per-service result map, or null on the
     * unregistered path.
     */
    public void StopAll(@Nullable AsyncResponse response,
                        @Nullable Consumer<Map<String,Object>> onSuccessfulCompletion) {
        hasStarted = false;

        if (currentState == RegistrationState.Registered) {
            try {
                scheduler.QueueTask(
                        (state, task) -> {
                            // The state is checked again inside the task because it may have
                            // changed since StopAll queued it.
                            if (currentState == RegistrationState.Registered) {
                                final Map<String, Object> output = new LinkedHashMap<>();
                                final AtomicBoolean allExpectedSucceeded = new AtomicBoolean(true);
                                ServiceInfo brokerInfo = null;
                                for (UUID serviceID : knownServices.keySet()) {
                                    ServiceInfo info = knownServices.get(serviceID);
                                    // The broker is skipped here and remembered, so that it is
                                    // shut down last and only if the other services answered as
                                    // expected.
                                    if (BridgeManager.SERVICE_ID.equals(serviceID)) {
                                        brokerInfo = info;
                                        continue;
                                    }

                                    if (info == null) {
                                        // A placeholder is used for a null entry so the shutdown
                                        // is still sent and reported.
                                        info = new ServiceInfo(serviceID, "unknown", 0, "unknown");
                                    }
                                    // lastSeen is in epoch milliseconds. The duration's seconds
                                    // and nanoseconds are added back together: a service seen 2.5
                                    // s ago gives 2 s and 500,000,000 ns, that is 2000 + 500 =
                                    // 2500 ms.
                                    final Duration sinceSeen = Duration.between(Instant.EPOCH.plusMillis(info.lastSeen), Instant.now());
                                    final long sinceSeenMs = TimeUnit.NANOSECONDS.toMillis(sinceSeen.getNano()) + TimeUnit.SECONDS.toMillis(sinceSeen.getSeconds());
                                    final boolean successExpected;
                                    // A service counts as expected to answer only if it was seen
                                    // within three hello intervals; with a helloRate of 1000 that
                                    // means under 3000 ms.
                                    if (sinceSeenMs < (3 * helloRate)) {
                                        successExpected = true;
                                    } else {
                                        successExpected = false;
                                    }
                                    final Shutdown shutdownMsg = new Shutdown();
                                    shutdownMsg.SetTargetAddressUUID(serviceID);
                                    // The process is asked to exit unless the service runs on the
                                    // broker.
                                    shutdownMsg.SetKillProcess(!info.runningOnBroker);

                                    final ServiceInfo finalInfo = info;
                                    // Each shutdown waits up to 5000 ms. The callback records this
                                    // service's fields in output under its id. A failure clears
                                    // allExpectedSucceeded only when success was expected, so
                                    // services that were already silent cannot block the broker
                                    // shutdown.
                                    Transaction.SendMessage(
                                            shutdownMsg,
                                            5000,
                                            (status, msg) -> {
                                                final Map<String, String> fields = new LinkedHashMap();
                                                fields.put("service_type", finalInfo.serviceName);
                                                fields.put("version", finalInfo.version);
                                                fields.put("hostname", finalInfo.hostname);
                                                fields.put("ip_address", finalInfo.address);
                                                fields.put("started", (new Date(finalInfo.serviceStartTime)).toString());
                                                fields.put("last_seen", (new Date(finalInfo.lastSeen)).toString());
                                                fields.put("duration_since_seen_ms", Long.toString(sinceSeenMs));
                                                fields.put("success_expected", Boolean.toString(successExpected));

                                                switch (status) {
                                                    case Ok:
                                                        // An Ok reply that is not an ACK leaves the entry
                                                        // without a "succeeded" field.
                                                        if (msg.GetOpCodeEnum() == ICmbMessage.OpCodes.ACKMESSAGE) {
                                                            final IAckMessage resp = (IAckMessage) msg;
                                                            if (!resp.GetSuccess()) {
                                                                CmbLogger.PrintLn(
                                                                        LogLevel.Warning,
                                                                        "Failed to shut down microservice:  %s  of type  %s  for reason:  %s",
                                                                        serviceID,
                                                                        finalInfo.serviceName,
                                                                        resp.GetReason());
                                                                fields.put("succeeded", "false");
                                                                fields.put("failure_reason", resp.GetReason().toString());
                                                                if (successExpected) {
                                                                    allExpectedSucceeded.set(false);
                                                                }
                                                            } else {
                                                                fields.put("succeeded", "true");
                                                            }
                                                        }
                                                        break;
                                                    case Timeout:
                                                        CmbLogger.PrintLn(
                                                                LogLevel.Warning,
                                                                "Failed to shut down microservice:  %s  of type  %s  for reason:  Timeout",
                                                                serviceID,
                                                                finalInfo.serviceName);
                                                        fields.put("succeeded", "false");
                                                        fields.put("failure_reason", "Timeout");
                                                        if (successExpected) {
                                                            allExpectedSucceeded.set(false);
                                                        }
                                                        break;
                                                }
                                                output.put(finalInfo.serviceId.toString(), fields);
                                                return false;
                                            }
                                    );
                                }

                                final ServiceInfo bridgeManagerInfo = brokerInfo;
                                // The broker step is queued 1000 + 3000 + 1500 = 5500 ms later,
                                // 500 ms beyond the per-service timeout. By then those
                                // transactions have normally answered or timed out, and
                                // allExpectedSucceeded reflects them.
                                scheduler.QueueTask(
                                        TaskPriority.NORMAL,
                                        1000 + 3000 + 1500,
                                        (theState, theTaskObject) -> {
                                            final Map<String, String> fields = new LinkedHashMap();
                                            fields.put("service_type", bridgeManagerInfo.serviceName);
                                            fields.put("version", bridgeManagerInfo.version);
                                            fields.put("hostname", bridgeManagerInfo.hostname);
                                            fields.put("ip_address", bridgeManagerInfo.address);
                                            fields.put("last_seen", (new Date(bridgeManagerInfo.lastSeen)).toString());
                                            output.put(BridgeManager.SERVICE_ID.toString(), fields);

                                            // The broker is shut down only if every expected
                                            // service succeeded, always with kill-process set and
                                            // a 3000 ms timeout.
                                            if (allExpectedSucceeded.get()) {
                                                fields.put("success_expected", "true");
                                                final Shutdown shutdownMsg = new Shutdown();
                                                shutdownMsg.SetTargetAddressUUID(BridgeManager.SERVICE_ID);
                                                shutdownMsg.SetKillProcess(true);

                                                Transaction.SendMessage(
                                                        shutdownMsg,
                                                        3000,
                                                        (status, msg) -> {
                                                            switch (status) {
                                                                case Ok:
                                                                    if (msg.GetOpCodeEnum() == ICmbMessage.OpCodes.ACKMESSAGE) {
                                                                        final IAckMessage resp = (IAckMessage) msg;
                                                                        if (!resp.GetSuccess()) {
                                                                            CmbLogger.PrintLn(
                                                                                    LogLevel.Warning,
                                                                                    "Failed to shut down microservice:  %s  of type  %s  for reason:  %s",
                                                                                    BridgeManager.SERVICE_ID,
                                                                                    bridgeManagerInfo.serviceName,
                                                                                    resp.GetReason());
                                                                            fields.put("succeeded", "false");
                                                                            fields.put("failure_reason", resp.GetReason().toString());
                                                                        } else {
                                                                            fields.put("succeeded", "true");
                                                                        }
                                                                    }
                                                                    break;
                                                                case Timeout:
                                                                    CmbLogger.PrintLn(
                                                                            LogLevel.Warning,
                                                                            "Failed to shut down microservice:  %s  of type  %s  for reason:  Timeout",
                                                                            BridgeManager.SERVICE_ID,
                                                                            bridgeManagerInfo.serviceName);
                                                                    fields.put("succeeded", "false");
                                                                    fields.put("failure_reason", "Timeout");
                                                                    break;
                                                            }
                                                            // The HTTP response is resumed with 200 and the
                                                            // result map only when no callback was given.
                                                            // Without a response, the remaining children are
                                                            // force-killed. The callback, if any, receives the
                                                            // same map.
                                                            if (response != null && onSuccessfulCompletion == null) {
                                                                response.resume(Response.status(Response.Status.OK).entity(output).build());
                                                            }
                                                            hasStarted = false;
                                                            if(response == null){
                                                                ForciblyKillProcesses();
                                                            }
                                                            if(onSuccessfulCompletion != null){
                                                                onSuccessfulCompletion.accept(output);
                                                            }
                                                            return false;
                                                        }
                                                );
                                            } else {
                                                // The broker is not contacted. A waiting request
                                                // gets 408 with the results so far; with no request,
                                                // the children are force-killed.
                                                // onSuccessfulCompletion is not invoked on this
                                                // path.
                                                fields.put("success_expected", "false");
                                                fields.put("failure_reason", "Not Tried");
                                                if (response != null) {
                                                    response.resume(Response.status(Response.Status.REQUEST_TIMEOUT).entity(output).build());
                                                }
                                                else{
                                                    ForciblyKillProcesses();
                                                }
                                            }
                                        }
                                );
                            }
                        }
                );
            } catch (Exception e) {
                // Reached only if queueing the shutdown task itself failed; a waiting request gets
                // 500 with no body.
                CmbLogger.PrintLocal(LogLevel.Error, "Failed to spawn a task to shutdown microservices:  %s", Logger.PrintStackTrace(e));
                if (response != null) {
                    response.resume(Response.status(Response.Status.INTERNAL_SERVER_ERROR).build());
                }
            }
        } else {
            // Without registration there is no message path to the services, so the children are
            // killed directly and the caller is completed at once.
            ForciblyKillProcesses();
            if(onSuccessfulCompletion != null) {
                onSuccessfulCompletion.accept(null);
            }
            else if(response != null){
                response.resume(Response.ok().build());
            }
        }
    }

    /**
     * Called by the shutdown hook and by StopAll. Clearing hasStarted and the set under the same
     * lock means any watchdog that is waiting for the lock finds its entry gone and cancels
     * instead of respawning. Entries with a null proc have nothing to destroy.
     */
    public void ForciblyKillProcesses() {
        synchronized (spawnedProcesses) {
            hasStarted = false;
            for (ProcessState procState : spawnedProcesses) {
                if (procState.proc != null) {
                    procState.proc.destroyForcibly();
                }
            }
            spawnedProcesses.clear();
        }
    }

    public void SendMessage(CmbMessage message) throws Exception{
        // Forwards to the base service's messageSender; exceptions reach the caller.
        messageSender.Send(message);
    }

    @Override
    public void EventLogCleared(){
        try {

            // Only sent, with the echo flag set; unlike the other two callbacks it is not passed
            // through Receive here.
            EventLogCleared message = new EventLogCleared();
            message.SetTimestamp(System.currentTimeMillis());
            message.SetIsEcho(true);
            SendMessage(message);
        } catch (Exception e) {
            CmbLogger.PrintLocal(LogLevel.Error, "ApiService.EventLogCleared failed to send EventLogCleared:  %s", e);
        }
    }

    @Override
    public void EventLogFull(){
        try {
            EventLogFull message = new EventLogFull();
            message.SetTimestamp(System.currentTimeMillis());
            // Passed through Receive first, so HandleEvent records it the same way as an event
            // arriving from the bus, and then sent to other services.
            Receive(message);
            SendMessage(message);
        } catch (Exception e) {
            CmbLogger.PrintLocal(LogLevel.Error, "ApiService.EventLogFull failed to send EventLogFull:  %s", e);
        }
    }

    @Override
    public void EventLogCleared100() {
        try {
            EventLogCleared100 message = new EventLogCleared100();
            message.SetTimestamp(System.currentTimeMillis());
            // Same order as EventLogFull: handled through Receive, then sent. HandleEvent stores
            // it with the text "Event Log full, 100 entries deleted".
            Receive(message);
            SendMessage(message);
        } catch (Exception e) {
            CmbLogger.PrintLocal(LogLevel.Error, "ApiService.EventLogCleared100 failed to send EventLogCleared100: %s", e);
        }
    }
}
