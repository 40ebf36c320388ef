package com.zalvidor.adc.stubs.bridging;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.cmb.cfs.CmbCfs;
import com.zalvidor.adc.cmb.message.messages.concrete.system.LicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;
import com.zalvidor.adc.cmb.message.transport.ITransport;
import com.zalvidor.adc.cmb.service.BaseService;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.decorators.PriorityMessageService;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.ServiceLogMessageData;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallRequest;
import com.zalvidor.adc.stubs.Waits;
import com.zalvidor.adc.stubs.pn.PnStub;
import com.zalvidor.adc.stubs.vrc.VrcGatewayStub;
import com.zalvidor.adc.stubs.xrt.XrtStub;
import com.zalvidor.adc.stubs.xrt.XrtUnitRecords;
import com.zalvidor.adc.utils.config.IConfiguration;
import com.zalvidor.adc.utils.events.CmbEventBus;

import java.io.File;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The broker and the managers of system 1 (XRT) and system 2 (VRC, the CapMax home system) started
 * as CmbLauncher starts them, in one JVM over udp_unicast on loopback, against the XRT, VRC gateway
 * and PN stand-ins. The user configuration is the shipped cmbconfig.xml pointed at the stand-ins'
 * ports, with a Transports section that keeps the broker off multicast.
 *
 * The licence check stays in force: this JVM has no licence library, so the broker's CmbCfs is
 * Broken. Behind the check, the broker's state is driven through CmbCfs's licence-state callback
 * and the managers are handed a Licensed broadcast through their receive path, as the broker's
 * message reaches them.
 */
class BridgeHarness implements AutoCloseable {
    final XrtStub xrt;
    final PnStub pn;
    final VrcGatewayStub gateway;
    final List<String> logLines = new CopyOnWriteArrayList<>();
    private final Map<String, PriorityMessageService> services = new ConcurrentHashMap<>();
    private final File userConfig;

    @Subscribe
    public void OnLogMessage(ServiceLogMessageData data) {
        logLines.add(data.message);
    }

    private class TestLauncher extends CmbLauncher {
        @Override
        public File GetUserConfigPath() {
            return userConfig;
        }

        @Override
        protected PriorityMessageService PrepService(IConfiguration cmbConfig, IConfiguration serviceConfig, IConfiguration loggerConfig,
                long cmbId, IServe service) throws UnknownHostException, SocketException {
            PriorityMessageService output = super.PrepService(cmbConfig, serviceConfig, loggerConfig, cmbId, service);
            services.put(service.ServiceName(), output);
            return output;
        }
    }

    BridgeHarness(int bridgedTalkPaths) throws Exception {
        CmbLogger.Instantiate();
        CmbLogger.SetServiceForThreadUndefined();
        CmbEventBus.Register(this);

        pn = new PnStub(0);
        pn.Start();
        gateway = new VrcGatewayStub(0, VrcGatewayStub.DefaultKeyStore());
        gateway.PnPort = pn.GetPort();
        gateway.Start();
        String shipped;
        try (InputStream in = CmbLauncher.class.getResourceAsStream("/config/CmbConfig.xml")) {
            shipped = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int busPort;
        try (DatagramSocket socket = new DatagramSocket(0)) {
            busPort = socket.getLocalPort();
        }
        xrt = new XrtStub(new XrtStub.Settings(0, "cmb", "cmb", 1, 7101), XrtUnitRecords.Default());
        userConfig = File.createTempFile("cmbconfig", ".xml");
        Files.writeString(userConfig.toPath(), shipped
                .replace("<TcpPort>7100</TcpPort>", "<TcpPort>" + xrt.GetPort() + "</TcpPort>")
                .replace("<TcpPort>56000</TcpPort>", "<TcpPort>" + gateway.GetPort() + "</TcpPort>")
                .replace("<DdmsPort>50015</DdmsPort>", "<DdmsPort>" + pn.GetPort() + "</DdmsPort>")
                .replace("<BridgedTalkPaths>4</BridgedTalkPaths>", "<BridgedTalkPaths>" + bridgedTalkPaths + "</BridgedTalkPaths>")
                .replace("</Cmb>", "<Transports><bridge_manager_transports>inproc,udp_unicast</bridge_manager_transports>"
                        + "<unicast_udp_port>" + busPort + "</unicast_udp_port></Transports></Cmb>"));

        new TestLauncher().Start(false, -1L, CmbLauncher.InitializeLoggingForProcess("bridging_broker"));
        new TestLauncher().Start(true, 1L, CmbLauncher.InitializeLoggingForProcess("bridging_system_1"));
        new TestLauncher().Start(true, 2L, CmbLauncher.InitializeLoggingForProcess("bridging_system_2"));
        for (String name : List.of("xrt_manager", "vrc_manager")) {
            BaseService manager = (BaseService) services.get(name).GetDecoratedService();
            Waits.WaitUntil(() -> manager.GetCurrentRegistrationState() == RegistrationState.Registered, name + " registered");
        }

        // The broker's own check ends Broken here; then its licence state is fed as Licensed.
        Waits.WaitUntil(() -> CmbCfs.GetInstance().GetLicenseState() == LicenseState.Broken, "the broker's licence check");
        services.get(BridgeManager.SERVICE_NAME).GetScheduler().QueueTask(
                (state, task) -> CmbCfs.GetInstance().OnLicenseStateChange.accept(LicenseState.Broken, LicenseState.Licensed));
        HandLicence("vrc_manager");
        Waits.WaitUntil(() -> LogContains("BridgeManager::HandleCmbStateChange - cmbState: Active"),
                "the VRC link and an active bridge");
        HandLicence("xrt_manager");
        Waits.WaitUntil(() -> LogContains("XRT connection state for system 1 changed to Connected"), "the XRT link");
    }

    /** The broker's Licensed, Active broadcast as it reaches a manager. */
    private void HandLicence(String manager) throws Exception {
        LicenseStateBroadcast licence = new LicenseStateBroadcast();
        licence.SetState(LicenseState.Licensed);
        licence.SetCmbState(EnumCmbState.Active);
        licence.SetSourceAddressUUID(BridgeManager.SERVICE_ID);
        licence.SetBridgeId(1);
        ICmbMessage received = CmbMessage.DecodeFlatBuffer(CmbMessage.EncodeFlatBuffer(licence));
        received.GetMetadata().put(ITransport.RECEIVED_NS, System.nanoTime());
        services.get(manager).Receive(received);
    }

    int Count(String text) {
        return (int) logLines.stream().filter(line -> line.contains(text)).count();
    }

    boolean LogContains(String text) {
        return logLines.stream().anyMatch(line -> line.contains(text));
    }

    /** The call requests the gateway received, in order. */
    List<VrcVoiceCallRequest> CallRequests() {
        return gateway.Received.stream().filter(m -> m instanceof VrcVoiceCallRequest)
                .map(m -> (VrcVoiceCallRequest) m).collect(Collectors.toList());
    }

    @Override
    public void close() throws Exception {
        CmbEventBus.Unregister(this);
        xrt.Stop();
        gateway.Stop();
        pn.Stop();
        userConfig.delete();
    }
}
