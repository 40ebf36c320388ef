package com.zalvidor.adc.cmb.cfs;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.clock.ClockMonitor;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.ServiceLogMessageData;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.config.XmlConfiguration;
import com.zalvidor.adc.utils.events.CmbEventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import msi.cll.FeatureProperties;
import msi.cll.QueryFeatureResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules CmbCfs rests on, with the licence-library stand-in (stubs/native, on
 * java.library.path): the stand-in refuses, a changed hardware ID clears the trusted storage, a
 * pending licence file is refused, logged and removed, and in online mode the grace timer is kept
 * in ClockMonitor's file format across a restart, leaves clock changes out, and gives no new grace
 * period when its file is lost after the first start.
 */
public class CmbCfsTest {

    private static final long DayMs = TimeUnit.DAYS.toMillis(1);

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final List<LicenseState[]> stateChanges = new ArrayList<LicenseState[]>();
    private final List<Object[]> graceUpdates = new ArrayList<Object[]>();
    private final List<String> logLines = new CopyOnWriteArrayList<String>();

    @Subscribe
    public void OnLogMessage(ServiceLogMessageData data) {
        logLines.add(data.message);
    }

    @BeforeClass
    public static void SaveCfsFolder() {
        CfsTestFolder.Save();
    }

    @AfterClass
    public static void RestoreCfsFolder() {
        CfsTestFolder.Restore();
    }

    @Before
    public void EmptyCfsFolder() {
        CmbLogger.SetServiceForThread(BridgeManager.SERVICE_ID);
        CfsTestFolder.Fresh();
        CmbEventBus.Register(this);
    }

    @After
    public void StopLogCapture() {
        CmbEventBus.Unregister(this);
    }

    /**
     * Starts a new CmbCfs, as after a restart, on a scheduler that runs its first check at once.
     */
    private CmbCfs StartCmbCfs(boolean isOnlineMode) throws Exception {
        File config = temp.newFile();
        FileUtils.WriteUtf8File(config, "<LicensingParameters><LicensingServerOnlineMode value=\""
            + (isOnlineMode ? "TRUE" : "FALSE") + "\"/></LicensingParameters>");

        CmbCfs cmbCfs = new CmbCfs();
        cmbCfs.OnLicenseStateChange = (oldState, newState) -> stateChanges.add(new LicenseState[] { oldState, newState });
        cmbCfs.OnGraceTimerStatusUpdate = (isFnoReachable, graceDaysLeft) -> graceUpdates.add(new Object[] { isFnoReachable, graceDaysLeft });
        try (AutoCloseable noAssert = CmbLogger.NoAssertOnErrorInScope()) {
            // CheckPaths logs an error when the kit files are not next to the jar.
            cmbCfs.Start(new InlineScheduler(), XmlConfiguration.CreateReadOnly(config));
        }
        assertNotEquals("The stand-in must be on java.library.path (stubs/native/build.sh): "
            + System.getProperty("java.library.path"), LicenseState.Broken, cmbCfs.GetLicenseState());
        return cmbCfs;
    }

    @Test
    public void StandInRefusesOffline() throws Exception {
        CmbCfs cmbCfs = StartCmbCfs(false);

        assertEquals(LicenseState.NotLicensed, cmbCfs.GetLicenseState());
        assertEquals(1, stateChanges.size());
        assertArrayEquals(new LicenseState[] { LicenseState.Unknown, LicenseState.NotLicensed }, stateChanges.get(0));
        // No grace timer offline.
        assertTrue(graceUpdates.isEmpty());
        assertFalse(CmbCfsFileMgr.GraceTimerFilePath.exists());
    }

    @Test
    public void PendingLicenseFileIsRefusedAndRemoved() throws Exception {
        try (FileOutputStream fos = new FileOutputStream(CmbCfsFileMgr.PendingLicFilePath)) {
            fos.write(new byte[] { 1, 2, 3, 4 });
        }

        CmbCfs cmbCfs = StartCmbCfs(false);

        assertFalse(CmbCfsFileMgr.PendingLicFilePath.exists());
        assertEquals(LicenseState.NotLicensed, cmbCfs.GetLicenseState());
        assertTrue(logLines.toString(), WaitForLogLine(line -> line.contains("refused the pending licence file")
            && line.contains("FLXERR_SIGNATURE_INVALID")));
    }

    @Test
    public void ChangedHardwareIdClearsTrustedStorage() throws Exception {
        String hwId = CmbCfs.ReadDeviceHwId();
        Assume.assumeFalse("this machine has no hardware address", hwId.isEmpty());

        CmbCfsFileMgr.CacheDeviceHwId("OLD" + hwId);
        File stored = new File(CmbCfsFileMgr.TrustedStorageDirPath, "stored.dat");
        FileUtils.WriteUtf8File(stored, "licence data");

        StartCmbCfs(false);

        assertFalse(stored.exists());
        assertTrue(CmbCfsFileMgr.TrustedStorageDirPath.isDirectory());
        assertEquals(hwId, CmbCfsFileMgr.GetCachedDeviceHwId());
    }

    @Test
    public void SameOrFirstHardwareIdKeepsTrustedStorage() throws Exception {
        String hwId = CmbCfs.ReadDeviceHwId();
        Assume.assumeFalse("this machine has no hardware address", hwId.isEmpty());
        File stored = new File(CmbCfsFileMgr.TrustedStorageDirPath, "stored.dat");
        FileUtils.WriteUtf8File(stored, "licence data");

        // First start: nothing cached yet.
        StartCmbCfs(false);
        assertTrue(stored.exists());
        assertEquals(hwId, CmbCfsFileMgr.GetCachedDeviceHwId());

        // Restart with the same ID.
        StartCmbCfs(false);
        assertTrue(stored.exists());
    }

    @Test
    public void GraceTimerIsKeptAcrossRestart() throws Exception {
        long now = System.currentTimeMillis();
        // Started 12 days ago, the clock was once put 2 days forward, and the server last answered
        // at the start: 10 days of the grace period are used.
        List<Long> difTable = Collections.singletonList(2 * DayMs);
        try (FileOutputStream fos = new FileOutputStream(CmbCfsFileMgr.GraceTimerFilePath)) {
            ClockMonitor.SaveCmValues(fos, new ClockMonitor(now - 12 * DayMs, 0, difTable));
        }
        assertEquals(CmbCfs.GRACE_PERIOD_DAYS - 10, CmbCfs.GraceDaysLeft(CmbCfs.LoadGraceTimer(false), now));

        // Online, the stand-in's server answers with a refusal: the grace period restarts and the
        // file keeps the epoch and the clock changes.
        CmbCfs cmbCfs = StartCmbCfs(true);
        assertEquals(LicenseState.NotLicensed, cmbCfs.GetLicenseState());
        assertEquals(1, graceUpdates.size());
        assertArrayEquals(new Object[] { true, CmbCfs.GRACE_PERIOD_DAYS }, graceUpdates.get(0));

        ClockMonitor saved = LoadGraceTimerFile();
        assertEquals(now - 12 * DayMs, saved.GetEpoc());
        assertEquals(difTable, saved.GetDifTab());
        assertEquals(10 * DayMs, saved.GetMarkTime(), TimeUnit.MINUTES.toMillis(1));
        assertEquals(CmbCfs.GRACE_PERIOD_DAYS, CmbCfs.GraceDaysLeft(saved, System.currentTimeMillis()));

        // A restart reads the same timer back.
        StartCmbCfs(true);
        ClockMonitor afterRestart = LoadGraceTimerFile();
        assertEquals(saved.GetEpoc(), afterRestart.GetEpoc());
        assertEquals(difTable, afterRestart.GetDifTab());
    }

    @Test
    public void NewGraceTimerIsWrittenOnFirstOnlineStart() throws Exception {
        StartCmbCfs(true);

        assertTrue(CmbCfsFileMgr.GraceTimerFilePath.exists());
        // Epoch and mark: two longs, then the clock changes (none yet).
        assertEquals(16, CmbCfsFileMgr.GraceTimerFilePath.length());
        assertEquals(CmbCfs.GRACE_PERIOD_DAYS, CmbCfs.GraceDaysLeft(LoadGraceTimerFile(), System.currentTimeMillis()));
    }

    @Test
    public void MissingGraceTimerAfterTheFirstStartLeavesNoGrace() throws Exception {
        // First start, no hardware ID cached before: a new grace period.
        assertEquals(CmbCfs.GRACE_PERIOD_DAYS, CmbCfs.GraceDaysLeft(CmbCfs.LoadGraceTimer(true), System.currentTimeMillis()));

        // A later start whose grace file was removed or cannot be read: no grace is left, and that
        // is saved.
        assertTrue(CmbCfsFileMgr.GraceTimerFilePath.delete());
        assertEquals(0, CmbCfs.GraceDaysLeft(CmbCfs.LoadGraceTimer(false), System.currentTimeMillis()));
        try (FileOutputStream fos = new FileOutputStream(CmbCfsFileMgr.GraceTimerFilePath)) {
            fos.write(new byte[] { 1, 2, 3 });
        }
        assertEquals(0, CmbCfs.GraceDaysLeft(CmbCfs.LoadGraceTimer(false), System.currentTimeMillis()));
        assertEquals(0, CmbCfs.GraceDaysLeft(LoadGraceTimerFile(), System.currentTimeMillis()));

        // Online with a hardware ID cached and no grace file: the whole period counts as used when
        // the stand-in's server answers and restarts it.
        assertTrue(CmbCfsFileMgr.GraceTimerFilePath.delete());
        CmbCfsFileMgr.CacheDeviceHwId("0A0B0C0D0E0F");
        StartCmbCfs(true);
        assertEquals(CmbCfs.GRACE_PERIOD_DAYS * DayMs, LoadGraceTimerFile().GetMarkTime(), TimeUnit.MINUTES.toMillis(1));
    }

    @Test
    public void GraceDaysLeaveClockChangesOut() {
        long start = 1_000_000_000_000L;
        ClockMonitor graceTimer = new ClockMonitor(start, 0, Collections.<Long>emptyList());
        assertEquals(CmbCfs.GRACE_PERIOD_DAYS, CmbCfs.GraceDaysLeft(graceTimer, start));
        assertEquals(CmbCfs.GRACE_PERIOD_DAYS - 3, CmbCfs.GraceDaysLeft(graceTimer, start + 3 * DayMs));
        assertEquals(0, CmbCfs.GraceDaysLeft(graceTimer, start + 45 * DayMs));

        // The clock is put 20 days forward within a second of running: that is not time used.
        graceTimer.UpdateTime(start + 1000, 0);
        graceTimer.UpdateTime(start + 2000 + 20 * DayMs, 1000);
        assertEquals(CmbCfs.GRACE_PERIOD_DAYS, CmbCfs.GraceDaysLeft(graceTimer, start + 3000 + 20 * DayMs));
    }

    @Test
    public void OnlyAFeatureTheLibraryGrantsCounts() {
        assertFalse(CmbCfs.IsFeatureGranted(null));
        QueryFeatureResponse response = new QueryFeatureResponse();
        assertFalse(CmbCfs.IsFeatureGranted(response));

        FeatureProperties other = new FeatureProperties();
        other.featureInfoCount.featureName = "OTHER";
        other.featureInfoCount.count = 5;
        FeatureProperties none = new FeatureProperties();
        none.featureInfoCount.featureName = CmbCfs.FEATURE_NAME;
        response.featurePropertiesList.addAll(Arrays.asList(other, none));
        assertFalse(CmbCfs.IsFeatureGranted(response));

        none.featureInfoCount.count = 1;
        assertTrue(CmbCfs.IsFeatureGranted(response));
    }

    /**
     * Waits up to 10 s for a log line: the logger writes on a thread of its own.
     */
    private boolean WaitForLogLine(Predicate<String> test) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            if (logLines.stream().anyMatch(test)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static ClockMonitor LoadGraceTimerFile() throws IOException {
        try (FileInputStream fis = new FileInputStream(CmbCfsFileMgr.GraceTimerFilePath)) {
            return ClockMonitor.LoadCmValues(fis);
        }
    }
}
