package com.zalvidor.adc.cmb.cfs;

import com.zalvidor.adc.cmb.clock.ClockMonitor;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import msi.cll.CllCode;
import msi.cll.CommonClientLicensingInterface;
import msi.cll.ConfigInfo;
import msi.cll.DeviceCapabilityResponse;
import msi.cll.DeviceInfo;
import msi.cll.DeviceRequest;
import msi.cll.DeviceResponse;
import msi.cll.FeatureInfo;
import msi.cll.FeatureInfoCount;
import msi.cll.FeatureProperties;
import msi.cll.LineItem;
import msi.cll.ProxyInfo;
import msi.cll.QueryFeatureResponse;
import msi.cll.SSLTypeCode;

/**
 * Decides whether this bridge is licensed, through the licence library
 * (msi.cll.CommonClientLicensingInterface) and the files of CmbCfsFileMgr.
 * <p>
 * Start queues the work on the broker's scheduler: it builds the library's ConfigInfo and
 * DeviceInfo once, then, now and every LICENSE_CHECK_PERIOD_MS, processes a pending licence file
 * and queries the bridge's feature. Only a feature the library grants makes the state Licensed;
 * any refusal gives NotLicensed, and a library that cannot be loaded or initialised gives Broken.
 */
public class CmbCfs {

    /**
     * The feature that licenses the bridge.
     */
    static final String FEATURE_NAME = "CMB";
    static final String FEATURE_VERSION = "1.0";

    /**
     * How often the licence is queried again after the first query.
     */
    static final long LICENSE_CHECK_PERIOD_MS = TimeUnit.HOURS.toMillis(1);

    /**
     * Online mode: how long a licence the library grants stays in force while the licence server
     * cannot be reached, counted from the last answer of the server.
     */
    static final long GRACE_PERIOD_DAYS = 30;

    /**
     * Online mode: the licence server. No setting names it.
     */
    private static final String FNO_SERVER_URL = "https://licensing-server.example/request";

    private static final String CllLogFileName = "cll.log";

    private static final CmbCfs instance = new CmbCfs();

    /**
     * @return the licensing of this process
     */
    public static CmbCfs GetInstance() {
        return instance;
    }

    /**
     * Called with the old and the new state on every change of the licence state.
     */
    public BiConsumer<LicenseState, LicenseState> OnLicenseStateChange = null;

    /**
     * Online mode only: called with whether the licence server answered and the days of grace
     * left, whenever either of them changes.
     */
    public BiConsumer<Boolean, Long> OnGraceTimerStatusUpdate = null;

    private volatile LicenseState licenseState = LicenseState.Unknown;
    private boolean started = false;
    private boolean initialized = false;
    private boolean isOnlineMode = false;
    private CmbCfsLicensingConfiguration licensingConfiguration;
    private CommonClientLicensingInterface cll = null;
    private DeviceInfo deviceInfo;
    private FeatureInfo featureInfo;

    // Online mode: the grace timer and the reachability last reported.
    private ClockMonitor graceTimer = null;
    private long lastGraceSampleNs = 0;
    private Boolean lastFnoReachable = null;
    private long lastGraceDaysLeft = -1;

    /**
     * Does no work: ServiceLoader creates BridgeManager, and with it this, in every process, also
     * where the broker is not enabled. Package access for the tests.
     */
    CmbCfs() {
    }

    /**
     * @return the current licence state; Unknown until the first query has been answered.
     */
    public LicenseState GetLicenseState() {
        return licenseState;
    }

    /**
     * Starts the licensing on the scheduler: the first query runs at once, then every
     * LICENSE_CHECK_PERIOD_MS. A second call is ignored.
     *
     * @param scheduler the scheduler to run the licence work on
     * @param licensingParameters the LicensingParameters object of the configuration
     */
    public synchronized void Start(IPriorityScheduler scheduler, ITreeConfiguration licensingParameters) {
        if (started) {
            CmbLogger.PrintLn(LogLevel.Warning, "CmbCfs.Start: already started, ignored.");
            return;
        }
        started = true;

        licensingConfiguration = new CmbCfsLicensingConfiguration(licensingParameters);
        isOnlineMode = licensingConfiguration.GetIsOnlineMode();

        try {
            scheduler.RunRepeatingTask(TaskPriority.LOW, LICENSE_CHECK_PERIOD_MS, (state, task) -> {
                if (state == TaskState.Normal) {
                    CheckLicense();
                }
            });
        }
        catch (Exception e) {
            CmbLogger.PrintLn(
                LogLevel.Error,
                "CmbCfs.Start: could not queue the licence check: %s",
                CmbLogger.PrintStackTrace(e));
            SetLicenseState(LicenseState.Broken);
        }
    }

    /**
     * Runs on the scheduler: initialises the library on the first run, processes a pending licence
     * file, then queries the licence.
     */
    private void CheckLicense() {
        if (!initialized) {
            initialized = true;
            Initialize();
        }
        // A library that could not be loaded or initialised is not tried again: the state stays
        // Broken.
        if (cll == null) {
            return;
        }

        try {
            ProcessPendingLicenseFile();

            final boolean isLicensed = isOnlineMode
                ? QueryOnline()
                : QueryFeature(cll.queryFeatures(featureInfo), "the licence query");
            SetLicenseState(isLicensed ? LicenseState.Licensed : LicenseState.NotLicensed);
        }
        catch (LinkageError | RuntimeException e) {
            CmbLogger.PrintLn(
                LogLevel.Error,
                "CmbCfs: the licence library failed: %s",
                CmbLogger.PrintStackTrace(e));
            SetLicenseState(LicenseState.Broken);
        }
    }

    /**
     * Creates the library with this device, after the hardware ID and grace timer rules.
     */
    private void Initialize() {
        // Missing kit files are logged there; the library reports what it then cannot do.
        CmbCfsFileMgr.CheckPaths();

        final String deviceHwId = ReadDeviceHwId();
        final boolean isFirstStart = !CheckDeviceHwId(deviceHwId);

        if (isOnlineMode) {
            graceTimer = LoadGraceTimer(isFirstStart);
        }

        try {
            deviceInfo = new DeviceInfo();
            deviceInfo.deviceId = deviceHwId;
            featureInfo = new FeatureInfo(FEATURE_NAME, FEATURE_VERSION);
            cll = new CommonClientLicensingInterface(CreateConfigInfo(), deviceInfo);

            if (cll.Error() != CllCode.CLL_SUCCESS) {
                LogRefusal(LogLevel.Error, "initialising the licence library");
                cll = null;
                SetLicenseState(LicenseState.Broken);
                return;
            }

            CmbLogger.PrintLn(LogLevel.Info, "CmbCfs: licence library %s, HW ID %s, %s mode.",
                cll.getVersion(), deviceHwId, isOnlineMode ? "online" : "offline");
        }
        catch (LinkageError | RuntimeException e) {
            // UnsatisfiedLinkError when the native library could not be loaded.
            CmbLogger.PrintLn(
                LogLevel.Error,
                "CmbCfs: the licence library could not be loaded: %s",
                CmbLogger.PrintStackTrace(e));
            cll = null;
            SetLicenseState(LicenseState.Broken);
        }
    }

    /**
     * @return the library's configuration, from the licensing parameters and the Cfs paths
     */
    private ConfigInfo CreateConfigInfo() {
        final boolean isProxyAuthorizationRequired = licensingConfiguration.GetIsProxyAuthorizationRequired();
        // ProxyInfo takes any non-empty auth type to mean that authorization is required.
        final ProxyInfo proxyInfo = new ProxyInfo(
            licensingConfiguration.GetProxyServerUrl(),
            Integer.toString(licensingConfiguration.GetProxyServerPort()),
            licensingConfiguration.GetProxyUserName(),
            licensingConfiguration.GetProxyPassword(),
            licensingConfiguration.GetIsProxyRequired(),
            isProxyAuthorizationRequired ? licensingConfiguration.GetProxyAuthType().name().toUpperCase() : "");

        final ConfigInfo configInfo = new ConfigInfo();
        configInfo.trustedStoragePath = CmbCfsFileMgr.TrustedStorageDirPath.getAbsolutePath();
        configInfo.fnoServerURL = isOnlineMode ? FNO_SERVER_URL : "";
        configInfo.proxyInfo = proxyInfo;
        configInfo.configLogFilePath = CmbCfsFileMgr.LogsConfigurationFilePath.getAbsolutePath();
        configInfo.dllFilePath = CmbCfsFileMgr.BinDirPath == null ? "" : CmbCfsFileMgr.BinDirPath.getAbsolutePath();
        configInfo.loggerOutputFilePath = new File(CmbCfsFileMgr.LogsDirPath, CllLogFileName).getAbsolutePath();
        configInfo.sslCertFileName = CmbCfsFileMgr.CertFilePath.getAbsolutePath();
        configInfo.sslRequired = isOnlineMode ? SSLTypeCode.SSLTYPE_SERVER_AUTH : SSLTypeCode.SSLTYPE_NONE;
        return configInfo;
    }

    /**
     * Hands a pending licence file to the library, then deletes it whether it was taken or not.
     */
    private void ProcessPendingLicenseFile() {
        if (!CmbCfsFileMgr.PendingLicFilePath.exists()) {
            return;
        }

        CmbLogger.PrintLn(LogLevel.Notice, "CmbCfs: processing the pending licence file %s",
            CmbCfsFileMgr.PendingLicFilePath.getAbsolutePath());

        final DeviceResponse response = cll.processOfflineResponse(CmbCfsFileMgr.PendingLicFilePath.getAbsolutePath());
        if (cll.Error() == CllCode.CLL_SUCCESS && response != null) {
            final List<String> activationIds = new ArrayList<String>();
            for (LineItem lineItem : response.lineItemList) {
                activationIds.add(lineItem.activationId);
            }
            CmbLogger.PrintLn(LogLevel.Notice, "CmbCfs: the licence file was taken, activations: %s", activationIds);
        }
        else {
            LogRefusal(LogLevel.Warning, "the pending licence file");
        }

        CmbCfsFileMgr.DeletePendingLicenseFile();
    }

    /**
     * Online mode: asks the licence server for the feature. While the server cannot be reached, a
     * feature the library still grants from trusted storage counts for the days of grace left.
     *
     * @return true if the feature is granted
     */
    private boolean QueryOnline() {
        final long clockTime = System.currentTimeMillis();
        UpdateGraceTimer(clockTime);

        final DeviceRequest request = new DeviceRequest();
        request.deviceInfo = deviceInfo;
        final FeatureInfoCount wanted = new FeatureInfoCount();
        wanted.featureName = FEATURE_NAME;
        wanted.count = 1;
        request.featureInfoCountList.add(wanted);

        final DeviceCapabilityResponse response = cll.sendRequestToFNOServer(request);
        final int error = cll.Error();

        if (IsServerReachable(error)) {
            // Any answer of the server restarts the grace period, a refusal too.
            graceTimer.SetMark(clockTime);
            SaveGraceTimer(graceTimer);
            ReportGraceTimerStatus(true, GRACE_PERIOD_DAYS);

            if (error == CllCode.CLL_SUCCESS && response != null) {
                return QueryFeature(cll.queryFeaturesFromResponse(response, featureInfo), "the licence server's answer");
            }
            LogRefusal(LogLevel.Warning, "the licence request");
            return false;
        }
        else {
            final long graceDaysLeft = GraceDaysLeft(graceTimer, clockTime);
            LogRefusal(LogLevel.Warning, "reaching the licence server");
            ReportGraceTimerStatus(false, graceDaysLeft);

            return graceDaysLeft > 0 && QueryFeature(cll.queryFeatures(featureInfo), "the licence query");
        }
    }

    /**
     * @param error the library's code of a server request
     * @return true if the server answered, whatever the answer
     */
    static boolean IsServerReachable(int error) {
        switch (error) {
            case CllCode.CLL_SUCCESS:
            case CllCode.CLL_SERVER_ERROR:
            case CllCode.CLL_NO_LICENSE_AVAILABLE:
            case CllCode.CLL_DEVICEID_MISMATCH:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads the library's answer to a feature query, right after the query, and logs a refusal.
     *
     * @param response the answer
     * @param what what was asked, for the log
     * @return true if the feature is granted
     */
    private boolean QueryFeature(QueryFeatureResponse response, String what) {
        final boolean isGranted = cll.Error() == CllCode.CLL_SUCCESS && IsFeatureGranted(response);
        if (!isGranted) {
            LogRefusal(LogLevel.Warning, what);
        }
        return isGranted;
    }

    /**
     * @param response the library's answer to a feature query, may be null
     * @return true if it holds the bridge's feature with a count or unlimited
     */
    static boolean IsFeatureGranted(QueryFeatureResponse response) {
        if (response == null || response.featurePropertiesList == null) {
            return false;
        }
        for (FeatureProperties properties : response.featurePropertiesList) {
            if (properties != null && properties.featureInfoCount != null
                && FEATURE_NAME.equals(properties.featureInfoCount.featureName)
                && (properties.isUnlimited || properties.featureInfoCount.count > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the library's last codes with CllErrorDecoder's names and descriptions.
     */
    private void LogRefusal(LogLevel level, String what) {
        final int error = cll.Error();
        final int cllError = cll.ExtendedCllError();
        final int flxError = cll.ExtendedFlxError();

        CmbLogger.PrintLn(
            level,
            "CmbCfs: the licence library refused %s: %s (%s) extended %s (%s) flx 0x%08X %s (%s)",
            what,
            CllErrorDecoder.CllErrorCodeToString(error),
            CllErrorDecoder.CllCodeToDescriptionString(error),
            CllErrorDecoder.CllExtCodeToString(cllError),
            CllErrorDecoder.CllExtCodeDescriptionToString(cllError),
            flxError,
            CllErrorDecoder.CllExtFlxErrorToString(flxError),
            CllErrorDecoder.CllExtFlxCodeDescriptionToString(flxError));
    }

    private void SetLicenseState(LicenseState newState) {
        final LicenseState oldState = licenseState;
        if (oldState == newState) {
            return;
        }
        licenseState = newState;
        CmbLogger.PrintLn(LogLevel.Notice, "CmbCfs: licence state %s -> %s", oldState, newState);

        final BiConsumer<LicenseState, LicenseState> handler = OnLicenseStateChange;
        if (handler != null) {
            // A failing handler is logged here, so that it is not taken for a failing library.
            try {
                handler.accept(oldState, newState);
            }
            catch (RuntimeException e) {
                CmbLogger.PrintLn(LogLevel.Error, "CmbCfs: OnLicenseStateChange failed: %s", CmbLogger.PrintStackTrace(e));
            }
        }
    }

    private void ReportGraceTimerStatus(boolean isFnoReachable, long graceDaysLeft) {
        if (lastFnoReachable != null && lastFnoReachable == isFnoReachable && lastGraceDaysLeft == graceDaysLeft) {
            return;
        }
        lastFnoReachable = isFnoReachable;
        lastGraceDaysLeft = graceDaysLeft;

        final BiConsumer<Boolean, Long> handler = OnGraceTimerStatusUpdate;
        if (handler != null) {
            try {
                handler.accept(isFnoReachable, graceDaysLeft);
            }
            catch (RuntimeException e) {
                CmbLogger.PrintLn(LogLevel.Error, "CmbCfs: OnGraceTimerStatusUpdate failed: %s", CmbLogger.PrintStackTrace(e));
            }
        }
    }

    /**
     * A changed hardware ID clears the trusted storage, whose licences were bound to the old one,
     * and the new ID is cached. Without a hardware ID nothing is changed.
     *
     * @param deviceHwId the current hardware ID
     * @return true if a hardware ID was cached before, false on the first start
     */
    private static boolean CheckDeviceHwId(String deviceHwId) {
        final String cachedHwId = CmbCfsFileMgr.GetCachedDeviceHwId();
        if (deviceHwId.isEmpty()) {
            CmbLogger.PrintLn(LogLevel.Warning, "CmbCfs: this device has no hardware ID.");
        }
        else if (!deviceHwId.equals(cachedHwId)) {
            if (!cachedHwId.isEmpty()) {
                CmbLogger.PrintLn(LogLevel.Notice,
                    "CmbCfs: the HW ID changed from %s to %s, clearing the trusted storage.", cachedHwId, deviceHwId);
                CmbCfsFileMgr.ClearTrustedStorage();
            }
            CmbCfsFileMgr.CacheDeviceHwId(deviceHwId);
        }
        return !cachedHwId.isEmpty();
    }

    /**
     * The hardware ID is the MAC address, in upper-case hex, of the non-loopback interface with the
     * lowest index that has one. Whether the interface is up does not matter, so the ID does not
     * change with the link.
     *
     * @return the hardware ID, or an empty string if there is none
     */
    static String ReadDeviceHwId() {
        final StringBuilder sb = new StringBuilder();
        int lowestIndex = Integer.MAX_VALUE;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                final byte[] mac = networkInterface.getHardwareAddress();
                if (!networkInterface.isLoopback() && mac != null && mac.length == 6 && !IsAllZero(mac)
                    && networkInterface.getIndex() < lowestIndex) {
                    lowestIndex = networkInterface.getIndex();
                    sb.setLength(0);
                    for (byte b : mac) {
                        sb.append(BeByteShift.To2Hex(b));
                    }
                }
            }
        }
        catch (SocketException e) {
            CmbLogger.PrintLn(LogLevel.Warning, "CmbCfs: could not read the network interfaces: %s", e);
            return "";
        }
        return sb.toString();
    }

    private static boolean IsAllZero(byte[] data) {
        for (byte b : data) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Online mode: samples the clock, so that a change of the clock is not counted as time, and
     * saves the grace timer.
     */
    private void UpdateGraceTimer(long clockTime) {
        final long nowNs = System.nanoTime();
        final long expectedMs = lastGraceSampleNs == 0 ? 0 : TimeUnit.NANOSECONDS.toMillis(nowNs - lastGraceSampleNs);
        lastGraceSampleNs = nowNs;

        if (!graceTimer.UpdateTime(clockTime, expectedMs)) {
            CmbLogger.PrintLn(LogLevel.Notice, "CmbCfs: the clock was changed; the grace timer leaves the change out.");
        }
        SaveGraceTimer(graceTimer);
    }

    /**
     * @param graceTimer the grace timer, whose mark is the last answer of the licence server
     * @param clockTime the current clock time
     * @return the whole days of grace left, 0 to GRACE_PERIOD_DAYS
     */
    static long GraceDaysLeft(ClockMonitor graceTimer, long clockTime) {
        final long daysUsed = TimeUnit.MILLISECONDS.toDays(Math.max(0, graceTimer.ElapsedSinceMark(clockTime)));
        return Math.max(0, GRACE_PERIOD_DAYS - daysUsed);
    }

    /**
     * Loads the grace timer saved by an earlier run, so that a restart keeps it. Without a readable
     * file a new one starts: on the first start with its mark now, on a later start with the grace
     * period used up, so that removing the file does not extend the grace period.
     *
     * @param isFirstStart true if no hardware ID was cached before this start
     */
    static ClockMonitor LoadGraceTimer(boolean isFirstStart) {
        if (CmbCfsFileMgr.GraceTimerFilePath.exists()) {
            try (FileInputStream fis = new FileInputStream(CmbCfsFileMgr.GraceTimerFilePath)) {
                return ClockMonitor.LoadCmValues(fis);
            }
            catch (IOException e) {
                CmbLogger.PrintLn(LogLevel.Warning, "CmbCfs: could not read the grace timer: %s", e);
            }
        }
        final ClockMonitor graceTimer;
        if (isFirstStart) {
            graceTimer = new ClockMonitor();
        }
        else {
            CmbLogger.PrintLn(LogLevel.Warning, "CmbCfs: the grace timer is missing after the first start; no grace is left.");
            graceTimer = new ClockMonitor(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(GRACE_PERIOD_DAYS), 0,
                Collections.<Long>emptyList());
        }
        SaveGraceTimer(graceTimer);
        return graceTimer;
    }

    private static void SaveGraceTimer(ClockMonitor graceTimer) {
        try (FileOutputStream fos = new FileOutputStream(CmbCfsFileMgr.GraceTimerFilePath)) {
            ClockMonitor.SaveCmValues(fos, graceTimer);
        }
        catch (IOException e) {
            CmbLogger.PrintLn(LogLevel.Warning, "CmbCfs: could not save the grace timer: %s", e);
        }
    }
}
