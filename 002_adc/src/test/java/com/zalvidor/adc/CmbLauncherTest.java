package com.zalvidor.adc;

import static org.junit.Assert.assertTrue;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.ServiceLogMessageData;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.events.CmbEventBus;

import java.io.File;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The broker and the XRT system manager started as CmbLauncher starts them, with the shipped
 * resources, in one JVM over udp_unicast on loopback. The user configuration is the shipped
 * cmbconfig.xml with a Transports section (which the launcher layers over the in-jar settings)
 * that keeps the broker off multicast and picks a free port. (The stubs module's bridging
 * BridgeHarness starts them the same way, with the stand-ins for the managers' systems.)
 */
public class CmbLauncherTest {
    private final List<ServiceLogMessageData> logLines = new CopyOnWriteArrayList<>();
    private final Map<String, IServe> services = new ConcurrentHashMap<>();
    private File userConfig;

    @Subscribe
    public void OnLogMessage(ServiceLogMessageData data) {
        logLines.add(data);
    }

    @Before
    public void Setup() throws Exception {
        CmbLogger.Instantiate();
        CmbLogger.SetServiceForThreadUndefined();
        CmbEventBus.Register(this);
        int port;
        try (DatagramSocket socket = new DatagramSocket(0)) {
            port = socket.getLocalPort();
        }
        String shipped;
        try (InputStream in = CmbLauncher.class.getResourceAsStream("/config/CmbConfig.xml")) {
            shipped = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        userConfig = File.createTempFile("cmbconfig", ".xml");
        Files.writeString(userConfig.toPath(), shipped.replace("</Cmb>",
                "<Transports><bridge_manager_transports>inproc,udp_unicast</bridge_manager_transports>"
                + "<unicast_udp_port>" + port + "</unicast_udp_port></Transports></Cmb>"));
    }

    @After
    public void Teardown() {
        CmbEventBus.Unregister(this);
        userConfig.delete();
    }

    private class TestLauncher extends CmbLauncher {
        @Override
        public File GetUserConfigPath() {
            return userConfig;
        }

        @Override
        protected void SetExtraServiceInfo(IServe service) {
            super.SetExtraServiceInfo(service);
            services.put(service.ServiceName(), service);
        }
    }

    private boolean WaitForLine(String text) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < end) {
            if (logLines.stream().anyMatch(line -> line.message.contains(text))) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void ManagerRegistersWithTheBrokerAndLearnsItIsNotLicensed() throws Exception {
        ITreeConfiguration brokerLog = CmbLauncher.InitializeLoggingForProcess("broker");
        new TestLauncher().Start(false, -1L, brokerLog);
        new TestLauncher().Start(true, 1L, CmbLauncher.InitializeLoggingForProcess("system_1"));

        IServe manager = services.get("xrt_manager");
        assertTrue(services.containsKey("bridge_manager"));
        assertTrue(WaitForLine("Service " + manager.ServiceAddress() + " registration state changed:  Registered"));
        // The broker's registration server keeps the manager among the valid services.
        assertTrue(WaitForLine("Service declared valid:  true  service:  " + manager.ServiceAddress()));
        // The manager asks for the licence state once registered; the licence stand-in refuses.
        assertTrue(WaitForLine("HandleLicenseStateBroadcast - BEGIN - State: NotLicensed"));
    }

    @Test
    public void AnUnknownSystemKeyLogsTheKnownOnesAndStartsNothing() throws Exception {
        File processLog = new CmbLauncher().GetLogPathForProcess("system_9");
        processLog.delete();
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), CmbLauncher.class.getName(), "9").inheritIO().start();
        // The process ends on its own, with nothing started; its lines are in its log.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        String log = Files.readString(processLog.toPath());
        assertTrue(log, log.contains("Failed to find a service to launch matching the provided key:  9"));
        assertTrue(log, log.contains("Available options in local config file:  "));
    }
}
