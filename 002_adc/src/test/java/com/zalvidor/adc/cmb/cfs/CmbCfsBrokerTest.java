package com.zalvidor.adc.cmb.cfs;

import com.zalvidor.adc.cmb.message.messages.concrete.event.EventCmbLicenseStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.system.LicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The broker's licence job through BridgeManager and CmbCfs. With the licence-library stand-in
 * (stubs/native, on java.library.path) the bridge is NotLicensed; without the library it is Broken.
 */
public class CmbCfsBrokerTest {

    /**
     * Offline licensing with no proxy, so no licence server is contacted; the same text configures
     * both this JVM and the child one.
     */
    private static final String CmbConfig =
        "<Cmb>"
        + "<Enabled>TRUE</Enabled>"
        + "<BridgedTalkPaths>4</BridgedTalkPaths>"
        + "<LicensingParameters>"
        + "<LicensingServerOnlineMode value=\"FALSE\"/>"
        + "<LicensingProxyRequired value=\"FALSE\"/>"
        + "<LicensingProxyAuthorizationType value=\"None\"/>"
        + "</LicensingParameters>"
        + "</Cmb>";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void SaveCfsFolder() {
        // Save throws if a folder saved by an earlier run is still there, which fails the class
        // before any test touches the Cfs folder.
        CfsTestFolder.Save();
    }

    @AfterClass
    public static void RestoreCfsFolder() {
        CfsTestFolder.Restore();
    }

    /**
     * TemporaryFolder is new for each test and newFile throws on an existing name, so each test
     * may call this only once.
     */
    private File WriteConfig() throws IOException {
        File config = temp.newFile("cmbconfig.xml");
        FileUtils.WriteUtf8File(config, CmbConfig);
        return config;
    }

    @Test
    public void StandInLibraryMakesTheBrokerNotLicensed() throws Exception {
        BrokerLicenceJob job = new BrokerLicenceJob();
        job.Run(WriteConfig());

        assertEquals("The stand-in must be on java.library.path (stubs/native/build.sh): "
            + System.getProperty("java.library.path"),
            LicenseState.NotLicensed, CmbCfs.GetInstance().GetLicenseState());

        // RequestLicenseState is answered with NotLicensed and the licence event raised, alarm on.
        List<LicenseStateBroadcast> broadcasts = job.Sent(LicenseStateBroadcast.class);
        // The count covers every broadcast sent from Start onwards, not only the reply to the
        // request.
        assertEquals(1, broadcasts.size());
        assertEquals(LicenseState.NotLicensed, broadcasts.get(0).GetState());

        List<EventCmbLicenseStatus> events = job.Sent(EventCmbLicenseStatus.class);
        assertEquals(1, events.size());
        assertEquals(LicenseState.NotLicensed, events.get(0).GetResult());
        assertTrue(events.get(0).GetAlarmOn());

        // The refusal is logged with CllErrorDecoder's text.
        assertTrue(job.logLines.toString(), job.WaitForLogLine(line -> line.contains("FLXERR_FEATURE_NOT_FOUND")
            && line.contains("Requested feature was not found.") && line.contains("CLL_ERROR")));
    }

    @Test
    public void MissingLibraryMakesTheBrokerBroken() throws Exception {
        // The folder stays empty, so the child JVM finds no licence library on its path.
        File noLibrary = temp.newFolder("no-library");
        List<String> result = RunJobInOwnJvm(WriteConfig(), noLibrary);

        // The order matches main's output: the state first, then each broadcast, then each event.
        assertEquals(result.toString(), Arrays.asList("state=Broken", "broadcast=Broken", "event=Broken alarm=true"), result);
    }

    /**
     * Runs BrokerLicenceJob in a JVM whose java.library.path is libraryPath.
     *
     * @return the RESULT lines, without the prefix
     */
    private static List<String> RunJobInOwnJvm(File config, File libraryPath) throws Exception {
        // The child uses this JVM's Java installation and class path, so it loads the same
        // classes.
        File java = new File(new File(System.getProperty("java.home"), "bin"), "java");
        Process process = new ProcessBuilder(
            java.getAbsolutePath(),
            "-Djava.library.path=" + libraryPath.getAbsolutePath(),
            "-cp", System.getProperty("java.class.path"),
            BrokerLicenceJob.class.getName(),
            config.getAbsolutePath())
            .redirectErrorStream(true)
            .start();

        List<String> result = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        // Stderr is merged into stdout, and the output is read to its end before waitFor, so the
        // child cannot block on a full pipe.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                // The prefix is searched for anywhere in the line and the rest is trimmed, so
                // "RESULT state=Broken" gives "state=Broken".
                int at = line.indexOf(BrokerLicenceJob.ResultPrefix);
                if (at >= 0) {
                    result.add(line.substring(at + BrokerLicenceJob.ResultPrefix.length()).trim());
                }
            }
        }
        assertTrue("The job did not end", process.waitFor(60, TimeUnit.SECONDS));
        // main ends with System.exit(0), so any other code means the job failed; the child's full
        // output becomes the failure message.
        assertEquals(output.toString(), 0, process.exitValue());
        return result;
    }
}
