package com.zalvidor.adc.cmb.service.logging.livelogging.gui;

import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.Launcher;
import com.zalvidor.adc.cmb.message.messages.concrete.logging.LogMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.decorators.PriorityMessageService;
import com.zalvidor.adc.cmb.service.logging.livelogging.SingleLogMessage;
import com.zalvidor.adc.cmb.service.logging.livelogging.service.LiveLogService;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.config.PropertiesConfiguration;
import com.zalvidor.adc.utils.config.XmlConfiguration;

import java.io.File;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live-logging program's jobs through its own classes, with the JavaFX toolkit running
 * headless (Monocle, set in the pom's surefire configuration): the main window's Controller, the
 * LiveLogService started by the launcher with the Connect window's unicast settings, a broker on
 * loopback, and the CSV export of a tab.
 */
public class LiveLoggingTest {

    private static final long WaitMs = 20_000;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void StartToolkit() throws Exception {
        CmbLauncher.InitializeLoggingForProcess(LiveLogService.SERVICE_NAME);
        Platform.setImplicitExit(false);
        Platform.startup(() -> {});
    }

    @AfterClass
    public static void StopToolkit() {
        Platform.exit();
    }

    /**
     * The service side as LiveLoggingApp joins it: it registers with the broker, learns the broker's
     * service (a tab), a level button of that tab sends SetLogLevel, and the broker's log lines then
     * arrive through the event bus in that tab.
     */
    @Test
    public void LogLinesOfAServiceShowInItsTabAfterALevelButton() throws Exception {
        int port = FreeUdpPort();
        IServe broker = StartBroker(port);
        Controller controller = LoadMainWindow();
        PriorityMessageService wrapped = null;
        try {
            // As LiveLoggingApp.StartLoggingService does with the Connect window's configuration.
            IServe service = new LiveLogService(controller::RegistrationStateChanged);
            controller.SetLocalServiceInfo(service.ServiceAddress(), service.ServiceName());
            wrapped = new CmbLauncher().Start(ConnectConfig(port), ConnectConfig(port), service);
            controller.SetScheduler(wrapped.GetScheduler());

            assertTrue("registered", WaitFor(() -> "Registered".equals(controller.connectionStateLabel.getText())));
            assertTrue("tab of the broker", WaitFor(() -> controller.tabsForServices.containsKey(BridgeManager.SERVICE_ID)
                && "bridge_manager".equals(controller.tabsForServices.get(BridgeManager.SERVICE_ID).getText())));

            Tab tab = OnFx(() -> controller.tabsForServices.get(BridgeManager.SERVICE_ID));
            Button trace = OnFx(() -> (Button) controller.tabControllers.get(tab).LogLevelBtnBar.getButtons().stream()
                .filter(b -> b.getUserData() == LogLevel.Trace).findFirst().get());
            OnFx(() -> { trace.fire(); return null; });

            // Trace lines are broadcast only once the service took the Trace level.
            assertTrue("trace lines of the broker", WaitFor(() -> Rows(tab).getItems().stream()
                .anyMatch(m -> m.getLogLevel() == LogLevel.Trace && BridgeManager.SERVICE_ID.equals(m.serviceAddress))));
        } finally {
            if (wrapped != null) {
                wrapped.Stop(true);
            }
            broker.Stop(true);
        }
    }

    /**
     * A tab's CSV: a header, then per line the time and nano time as text cells, the level, and the
     * message, quoted with its quotes doubled when it holds a quote, comma or line break.
     */
    @Test
    public void ExportOfATabWritesItsLinesAsCsv() throws Exception {
        Controller controller = LoadMainWindow();
        UUID source = UUID.randomUUID();
        controller.OnLogMessageReceived(Line(source, LogLevel.Info, "plain", 11));
        controller.OnLogMessageReceived(Line(source, LogLevel.Error, "say \"hi\", twice", 12));
        Tab tab = OnFx(() -> controller.tabsForServices.get(source));
        assertTrue(WaitFor(() -> Rows(tab).getItems().size() == 2));

        File output = new File(temp.getRoot(), "tab.csv");
        Method export = Controller.class.getDeclaredMethod("ExportTabCsv", Tab.class, File.class);
        export.setAccessible(true);
        OnFx(() -> export.invoke(controller, tab, output));

        String time0 = OnFx(() -> Rows(tab).getItems().get(0).getTimeStamp());
        String time1 = OnFx(() -> Rows(tab).getItems().get(1).getTimeStamp());
        assertEquals("Timestamp, NanoTime, Log Level, Message\r\n"
            + "=\"" + time0 + "\",=\"11\",Info,plain\r\n"
            + "=\"" + time1 + "\",=\"12\",Error,\"say \"\"hi\"\", twice\"\r\n",
            FileUtils.ReadUtf8File(output));
    }

    private static LogMessage Line(UUID source, LogLevel level, String text, long nanoTime) {
        LogMessage msg = new LogMessage();
        msg.SetSourceAddressUUID(source);
        msg.SetLevel(level);
        msg.SetTimestamp(System.currentTimeMillis());
        msg.SetNanoTime(nanoTime);
        msg.SetMessage(text);
        return msg;
    }

    /**
     * The configuration the Connect window's OK builds with multicast unticked.
     */
    private static IConfiguration ConnectConfig(int port) {
        IConfiguration config = new PropertiesConfiguration();
        config.SetProperty("unicast_server_mode", "connect");
        config.SetProperty("unicast_server_address", "127.0.0.1");
        config.SetProperty("CmbId", "1");
        config.SetProperty("unicast_udp_port", Integer.toString(port));
        config.SetProperty("live_logging_transports", "udp_unicast");
        return config;
    }

    /**
     * A broker (BridgeManager) bound to the port on udp_unicast only.
     */
    private IServe StartBroker(int port) throws Exception {
        File cmbConfig = temp.newFile("cmbconfig.xml");
        FileUtils.WriteUtf8File(cmbConfig, "<Cmb><Enabled>TRUE</Enabled><BridgedTalkPaths>4</BridgedTalkPaths>"
            + "<LicensingParameters><LicensingServerOnlineMode value=\"FALSE\"/><LicensingProxyRequired value=\"FALSE\"/>"
            + "<LicensingProxyAuthorizationType value=\"None\"/></LicensingParameters></Cmb>");
        IConfiguration transports = new PropertiesConfiguration();
        transports.SetProperty("CmbId", "1");
        transports.SetProperty("bridge_manager_transports", "udp_unicast");
        transports.SetProperty("unicast_server_mode", "bind");
        transports.SetProperty("unicast_udp_port", Integer.toString(port));
        return new Launcher().Start(transports, XmlConfiguration.CreateReadOnly(cmbConfig), new BridgeManager());
    }

    /**
     * Loads the main window as LiveLoggingApp.start does.
     */
    private static Controller LoadMainWindow() throws Exception {
        return OnFx(() -> {
            FXMLLoader loader = new FXMLLoader(LiveLoggingApp.class.getResource("/main.fxml"));
            Parent root = loader.load();
            LiveLoggingApp.Scene = new Scene(root, 1200, 600);
            return loader.<Controller>getController();
        });
    }

    /**
     * The log table of a tab; on the FX thread.
     */
    @SuppressWarnings("unchecked")
    private static TableView<SingleLogMessage> Rows(Tab tab) {
        return (TableView<SingleLogMessage>) tab.getContent().lookup("#logTableView");
    }

    private static int FreeUdpPort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static <T> T OnFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Polls the condition on the FX thread for up to WaitMs.
     */
    private static boolean WaitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(WaitMs);
        while (System.nanoTime() < end) {
            if (OnFx(condition)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
