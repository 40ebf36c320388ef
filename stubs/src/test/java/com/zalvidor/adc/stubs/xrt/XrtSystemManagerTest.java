/*
 * Tests an XrtSystemManager, wrapped in a PriorityMessageService, against an XrtStub server. The
 * stub is started with either the configured or a wrong password, and the manager is configured
 * from system 1 of the shipped CmbConfig.xml, overlaid with the stub's TCP port and the bridge id.
 * The manager is then marked registered, and the test waits for its licence request before feeding
 * it a Licensed/Active broadcast. Outgoing messages are encoded, decoded and queued. Await
 * discards every non-matching message it passes over until a 20-second deadline, while seen keeps
 * them all for later checks. Two tests run without the manager: a NAK encode/decode round trip,
 * and a file download driven by a scheduler that runs only when the test runs it.
 */
package com.zalvidor.adc.stubs.xrt;

import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.cmb.message.factories.CmbMessageFactory;
import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.call.Call;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.call.SystemInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.GroupRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.ManagerPresenceInfoRequest;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.RegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.SubscriberRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.concrete.system.LicenseStateBroadcast;
import com.zalvidor.adc.cmb.message.messages.concrete.urmigration.MigrationRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IJoinCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCallError;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtAuthFail;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGroupRegPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.SystemConnectionState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IRequestLicenseState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumResult;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumState;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IMigrationStatus;
import com.zalvidor.adc.cmb.message.transport.ITransport;
import com.zalvidor.adc.cmb.service.MessagePriorityMap;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.decorators.PriorityMessageService;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.cmb.service.logging.DiskLogger;
import com.zalvidor.adc.cmb.service.xrt.XrtSystemManager;
import com.zalvidor.adc.cmb.service.xrt.client.XrtConnection;
import com.zalvidor.adc.cmb.service.xrt.client.XrtFileDownloader;
import com.zalvidor.adc.cmb.service.xrt.client.XrtMsgFactory;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileBlockReq;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileBlockResp;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileXferHdr;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmFileXferReq;
import com.zalvidor.adc.cmb.service.xrt.client.messages.configapi.EnmNnmNak;
import com.zalvidor.adc.stubs.Waits;
import com.zalvidor.adc.utils.FileUtils;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.config.PropertiesConfiguration;
import com.zalvidor.adc.utils.config.TieredConfiguration;
import com.zalvidor.adc.utils.config.XmlConfiguration;
import com.zalvidor.adc.utils.schedulers.PriorityScheduler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * XrtSystemManager, prepared the way Launcher.PrepService prepares it, against the XRT stand-in.
 * Its bus is a sender that passes every message through the wire encoding; the broker's licence
 * broadcast comes in through the service's receive path, as a transport hands it over.
 */
public class XrtSystemManagerTest {
    private static final long BRIDGE_ID = 1;
    private static final long SYSTEM_KEY = 1;
    private static final long TIMEOUT_MS = 20000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final LinkedBlockingQueue<ICmbMessage> bus = new LinkedBlockingQueue<>();
    private final List<ICmbMessage> seen = new CopyOnWriteArrayList<>();
    private XrtStub stub;
    private PriorityMessageService manager;
    private int messageId = 1;
    private ITreeConfiguration shippedSystem;

    @BeforeClass
    public static void InitializeLogging() throws Exception {
        CmbLogger.Instantiate();
        CmbLauncher.InitializeLoggingForProcess("xrt_stand_in_test");
    }

    @After
    public void StopAll() {
        if (manager != null) {
            manager.Stop(true);
        }
        if (stub != null) {
            stub.Stop();
        }
    }

    /**
     * The shipped cmbconfig.xml, system 1.
     */
    private ITreeConfiguration ShippedSystemConfig() throws Exception {
        if (shippedSystem != null) {
            return shippedSystem;
        }
        File config = folder.newFile("cmbconfig.xml");
        try (InputStream in = getClass().getResourceAsStream("/config/CmbConfig.xml")) {
            Files.copy(in, config.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        for (ITreeConfiguration system : XmlConfiguration.CreateReadOnly(config).GetObject("Systems").GetObjects("System")) {
            if (Long.parseLong(system.GetProperty("Key")) == SYSTEM_KEY) {
                shippedSystem = system;
                return system;
            }
        }
        throw new AssertionError("no system 1 in the shipped config");
    }

    private void StartStub(String password) throws Exception {
        ITreeConfiguration system = ShippedSystemConfig();
        XrtStub.Settings settings = new XrtStub.Settings(0, system.GetProperty("Username"), password,
                Integer.parseInt(system.GetProperty("NetworkId")), Integer.parseInt(system.GetProperty("AudioSendPort")));
        stub = new XrtStub(settings, XrtUnitRecords.Default());
    }

    /**
     * Prepares and starts the manager on system 1 pointed at the stand-in, lets the proxy report
     * it registered, and answers its licence request as the broker would: Licensed and Active.
     */
    private void StartLicensedManager() throws Exception {
        PropertiesConfiguration stubPort = new PropertiesConfiguration();
        stubPort.SetProperty("TcpPort", String.valueOf(stub.GetPort()));
        PropertiesConfiguration bridgeId = new PropertiesConfiguration();
        bridgeId.SetProperty("CmbId", String.valueOf(BRIDGE_ID));
        TieredConfiguration config = new TieredConfiguration(bridgeId, new TieredConfiguration(ShippedSystemConfig(), stubPort, true), true);

        XrtSystemManager xrt = new XrtSystemManager();
        CmbLogger.SetServiceForThread(xrt.ServiceAddress());
        xrt.Init();
        PropertiesConfiguration logConfig = new PropertiesConfiguration();
        logConfig.SetProperty("Path", new File(FileUtils.GetLogPath(), "xrt_manager_stand_in_test_log.csv").getAbsolutePath());
        DiskLogger.SetLogConfigForService(xrt.ServiceAddress(), logConfig);
        MessagePriorityMap map = new MessagePriorityMap();
        xrt.SetBridgeId(BRIDGE_ID);
        xrt.RequestMessagePriorities(map);
        manager = new PriorityMessageService(xrt, map);
        manager.SetMessageSender(msg -> {
            ICmbMessage sent = CmbMessageFactory.Default.Decode(CmbMessageFactory.Default.Encode(msg));
            assertNotNull("not encodable: " + msg, sent);
            seen.add(sent);
            bus.add(sent);
        });
        manager.SetConfig(config);
        manager.Start();
        manager.GetScheduler().RunImmediately((state, task) -> manager.OnUpdateRegistrationState(RegistrationState.Registered));
        Await(IRequestLicenseState.class, m -> true);

        LicenseStateBroadcast licence = new LicenseStateBroadcast();
        licence.SetState(LicenseState.Licensed);
        licence.SetCmbState(EnumCmbState.Active);
        Deliver(licence, BridgeManager.SERVICE_ID);
    }

    /**
     * Hands the message to the manager as a transport does: decoded from its wire form, with the
     * receive time set.
     */
    private void Deliver(CmbMessage msg, UUID source) throws Exception {
        msg.SetSourceAddressUUID(source);
        msg.SetBridgeId(BRIDGE_ID);
        msg.SetMessageId(messageId++);
        Deliver(CmbMessageFactory.Default.Decode(CmbMessageFactory.Default.Encode(msg)));
    }

    private void Deliver(ICmbMessage received) throws Exception {
        received.GetMetadata().put(ITransport.RECEIVED_NS, System.nanoTime());
        manager.Receive(received);
    }

    private <T> T Await(Class<T> type, Predicate<T> condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            ICmbMessage msg = bus.poll(Math.max(1, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (msg == null) {
                throw new AssertionError("no " + type.getSimpleName() + " on the bus; seen: " + seen);
            }
            if (type.isInstance(msg) && condition.test(type.cast(msg))) {
                return type.cast(msg);
            }
        }
    }

    private static SystemInfo SystemInfoOf(long key, EnumSystemType type) {
        SystemInfo system = new SystemInfo();
        system.SetSystemKey(key);
        system.SetSystemType(type);
        system.SetSystemId("");
        return system;
    }

    private static boolean IsConnected(IManagerPresenceInfo info) {
        return info.GetState() == EnumPresenceState.Present
                && info.GetConnectionStates()[XrtSystemManager.XRT_CONNECTION_STATE_INDEX] == SystemConnectionState.Connected;
    }

    /**
     * Starts the stand-in with the configured password and the licensed manager, and checks that
     * the manager authenticates and reports the XRT connected.
     */
    private void ConnectLicensedManager() throws Exception {
        StartStub(ShippedSystemConfig().GetProperty("Password"));
        StartLicensedManager();

        IManagerPresenceInfo info = Await(IManagerPresenceInfo.class, XrtSystemManagerTest::IsConnected);
        assertEquals(SYSTEM_KEY, info.GetSystemInfo().GetSystemKey());
        assertTrue(seen.stream().anyMatch(m -> m instanceof IEventXrtConnStatus
                && ((IEventXrtConnStatus) m).GetStatus() == ConnectionStatus.Connected));
        assertFalse(seen.stream().anyMatch(m -> m instanceof IEventXrtAuthFail && ((IEventXrtAuthFail) m).GetAlarmOn()));
    }

    @Test
    public void WrongPasswordFailsUserAuthenticationWithAuthFailAndNotConnected() throws Exception {
        StartStub("not-the-configured-password");
        StartLicensedManager();

        IEventXrtAuthFail authFail = Await(IEventXrtAuthFail.class, m -> true);
        assertTrue(authFail.GetAlarmOn());
        assertEquals(stub.GetPort(), authFail.GetPort());

        Deliver(new ManagerPresenceInfoRequest(), BridgeManager.SERVICE_ID);
        IManagerPresenceInfo info = Await(IManagerPresenceInfo.class, m -> true);
        assertEquals(EnumPresenceState.Absent, info.GetState());
        assertFalse(seen.stream().anyMatch(m -> m instanceof IManagerPresenceInfo && IsConnected((IManagerPresenceInfo) m)));
    }

    @Test
    public void XrtGroupCallReachesTheBusAsCallStart() throws Exception {
        ConnectLicensedManager();

        assertTrue(stub.InitiateGroupCall(1001, 3001));

        ICallVoiceStateChange call = Await(ICallVoiceStateChange.class, m -> true);
        assertEquals(EnumCallType.GroupCall, call.GetCallType());
        assertEquals(3001, call.GetSourceId());
        assertEquals(1001, call.GetTargetId());
        assertTrue(call.GetCallAttributes().IsCallStart());
        assertEquals(SYSTEM_KEY, call.GetSystemInfo().GetSystemKey());
    }

    @Test
    public void ANakDecodesAsItIsEncoded() throws Exception {
        EnmNnmNak nak = new EnmNnmNak(1, List.of(5, 6));
        nak.SiteId = 7;
        byte[] bytes = new XrtMsgFactory().Encode(nak);

        XrtMsgFactory factory = new XrtMsgFactory();
        assertTrue(factory.Read(bytes, 0, bytes.length, System.nanoTime()));
        EnmNnmNak decoded = (EnmNnmNak) factory.GetNext();
        assertEquals(7, decoded.SiteId);
        assertEquals(1, decoded.NakReason);
        assertEquals(List.of(5, 6), decoded.ErrorList);
    }

    @Test
    public void MigrationRequestWritesTheStandInsUnitsAndGroups() throws Exception {
        ConnectLicensedManager();

        // The web app asks for the migration.
        Deliver(new MigrationRequest(), UUID.randomUUID());

        IMigrationStatus status = Await(IMigrationStatus.class, m -> m.GetState() == EnumState.Done);
        assertEquals(EnumResult.Successful, status.GetResult());
        assertEquals(100, status.GetPercentComplete());

        // Both files: a byte order mark and "sep=," line, two header rows, then one row per record.
        List<String> suRows = Rows(status.GetSuFilePath());
        assertEquals(stub.Records.Units.size(), suRows.size());
        for (int i = 0; i < suRows.size(); i++) {
            XrtUnitRecords.Unit unit = stub.Records.Units.get(i);
            String[] columns = suRows.get(i).split(",", -1);
            assertEquals(unit.SerialNumber, columns[1]);
            assertEquals(String.valueOf(unit.Id), columns[3]);
            assertEquals(String.valueOf(unit.Enabled).toUpperCase(), columns[4]);
        }
        List<String> groupRows = Rows(status.GetGroupFilePath());
        assertEquals(stub.Records.Groups.size(), groupRows.size());
        for (int i = 0; i < groupRows.size(); i++) {
            XrtUnitRecords.Group group = stub.Records.Groups.get(i);
            String[] columns = groupRows.get(i).split(",", -1);
            assertEquals(String.valueOf(group.Id), columns[0]);
            assertEquals(String.valueOf(group.PriorityMonitor), columns[3]);
        }
    }

    @Test
    public void PresenceStreamReachesTheBus() throws Exception {
        StartStub(ShippedSystemConfig().GetProperty("Password"));
        StartLicensedManager();

        // The broker echoes each presence; the manager sends the next one on the echo.
        IPresenceInfo presence = Await(IPresenceInfo.class, m -> true);
        assertEquals(XrtSystemManager.INTERCONNECT_ID, presence.GetRegInfo().GetId());
        Deliver(presence);
        presence = Await(IPresenceInfo.class, m -> true);
        XrtUnitRecords.Unit first = stub.Records.Units.get(0);
        assertEquals(first.Id, presence.GetRegInfo().GetId());
        assertEquals(EnumUnitTypes.SU, presence.GetUnitType());
        assertEquals(EnumPresenceState.Present, presence.GetState());
    }

    @Test
    public void CmbGroupCallIsRequestedOnTheXrtAndJoined() throws Exception {
        ConnectLicensedManager();

        // A group call from the other system, with the ids the broker mapped for the XRT leg.
        Call call = new Call();
        call.SetCallType(EnumCallType.GroupCall);
        call.SetState(EnumCallState.Setup);
        call.SetCallAttributes(new FlagsCallAttributes());
        call.SetSourceSystem(Leg(SystemInfoOf(2, EnumSystemType.VRC), 2001, 100));
        call.SetTargetSystem(Leg(SystemInfoOf(SYSTEM_KEY, EnumSystemType.XRT), 3001, 1001));
        Deliver(call, BridgeManager.SERVICE_ID);

        IJoinCall join = Await(IJoinCall.class, m -> true);
        assertEquals(EnumCallState.InCall, join.GetState());
        assertEquals(1001, join.GetTargetId());
        assertEquals(List.of("GroupCall 3001 -> 1001 status 0"), stub.CallRequests);
    }

    @Test
    public void RefusedCallStartRaisesACallErrorWithTheCallStartAttribute() throws Exception {
        ConnectLicensedManager();

        // A call start from the other system on a group the XRT does not have.
        FlagsCallAttributes callStart = new FlagsCallAttributes();
        callStart.Set(FlagsCallAttributes.EnumFlagsCallAttributes.CallStart);
        Call call = new Call();
        call.SetCallType(EnumCallType.GroupCall);
        call.SetState(EnumCallState.Setup);
        call.SetCallAttributes(callStart);
        call.SetSourceSystem(Leg(SystemInfoOf(2, EnumSystemType.VRC), 2001, 100));
        call.SetTargetSystem(Leg(SystemInfoOf(SYSTEM_KEY, EnumSystemType.XRT), 3001, 1999));
        Deliver(call, BridgeManager.SERVICE_ID);

        IEventCallError error = Await(IEventCallError.class, m -> true);
        assertEquals(callStart.GetVal(), error.GetCallAttribute().GetVal());
        assertEquals(1999, error.GetTargetId());
    }

    @Test
    public void RegistrationSetsReachTheXrt() throws Exception {
        ConnectLicensedManager();

        GroupRegistrationSet group = new GroupRegistrationSet();
        group.SetState(EnumGroupRegPresenceState.Grouped);
        group.SetRegAInfo(Registration(SystemInfoOf(2, EnumSystemType.VRC), 100));
        group.SetRegBInfo(Registration(SystemInfoOf(SYSTEM_KEY, EnumSystemType.XRT), 1001));
        Deliver(group, BridgeManager.SERVICE_ID);
        SubscriberRegistrationSet subscriber = new SubscriberRegistrationSet();
        subscriber.SetState(EnumPresenceState.Absent);
        subscriber.SetRegInfo(Registration(SystemInfoOf(SYSTEM_KEY, EnumSystemType.XRT), 3002));
        Deliver(subscriber, BridgeManager.SERVICE_ID);

        Waits.WaitUntil(() -> stub.RegistrationRequests.size() == 2, "two registration requests");
        assertEquals(List.of("Group 1001 Registered", "Su 3002 Deregistered"), stub.RegistrationRequests);
    }

    /**
     * The UR file download on its own, over a connection that hands each request to the test and
     * takes the answers back in; the scheduler runs only when the test runs it.
     */
    @Test
    public void AFileDownloadRunsAgainEndsOnAnEmptyBlockAndStopsForGood() throws Exception {
        PriorityScheduler scheduler = new PriorityScheduler();
        LinkedBlockingQueue<EchoNetMsg> requests = new LinkedBlockingQueue<>();
        XrtConnection conn = new XrtConnection((byte) 0, InetAddress.getLoopbackAddress(), 0, UUID.randomUUID(), scheduler) {
            @Override
            public boolean Send(EchoNetMsg m) {
                requests.add(m);
                return true;
            }
        };
        byte[] file = new byte[5000];
        new Random(1).nextBytes(file);
        XrtFileDownloader downloader = new XrtFileDownloader(scheduler, conn);

        // Two downloads on the same downloader each fetch the whole file, from the first block.
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            downloader.Start(EnmFileXferReq.FT_UR_FILE, os, null);
            scheduler.RunDueTasks();
            for (EchoNetMsg request; (request = requests.poll()) != null; scheduler.RunDueTasks()) {
                if (request instanceof EnmFileBlockReq) {
                    EnmFileBlockReq blockRequest = (EnmFileBlockReq) request;
                    int start = (int) Math.min(file.length, blockRequest.BlockNo * blockRequest.BlockSize);
                    Answer(conn, request, Block(Arrays.copyOfRange(file, start, Math.min(file.length, start + blockRequest.BlockSize))));
                }
                else if (request instanceof EnmFileXferReq) {
                    Answer(conn, request, Header(file.length));
                }
            }
            assertEquals(XrtFileDownloader.FileDownloadResult.Successful, downloader.GetDownloadResult());
            assertArrayEquals(file, os.toByteArray());
        }

        // An empty block ends the download.
        downloader.Start(EnmFileXferReq.FT_UR_FILE, new ByteArrayOutputStream(), null);
        scheduler.RunDueTasks();
        Answer(conn, Next(requests, EnmFileXferReq.class), Header(file.length));
        scheduler.RunDueTasks();
        Answer(conn, Next(requests, EnmFileBlockReq.class), Block(new byte[0]));
        assertEquals(XrtFileDownloader.FileDownloadResult.ErrorException, downloader.GetDownloadResult());

        // A block that comes after Stop is not written, and the download stays cancelled.
        ByteArrayOutputStream stopped = new ByteArrayOutputStream();
        downloader.Start(EnmFileXferReq.FT_UR_FILE, stopped, null);
        scheduler.RunDueTasks();
        Answer(conn, Next(requests, EnmFileXferReq.class), Header(file.length));
        scheduler.RunDueTasks();
        EchoNetMsg outstanding = Next(requests, EnmFileBlockReq.class);
        downloader.Stop();
        Answer(conn, outstanding, Block(Arrays.copyOf(file, 4096)));
        scheduler.RunDueTasks();
        assertEquals(XrtFileDownloader.FileDownloadResult.Cancelled, downloader.GetDownloadResult());
        assertEquals(0, stopped.size());
    }

    /**
     * The next request of the type, passing over the completion notices that a restart sends.
     */
    private static EchoNetMsg Next(LinkedBlockingQueue<EchoNetMsg> requests, Class<? extends EchoNetMsg> type) {
        for (EchoNetMsg request; (request = requests.poll()) != null; ) {
            if (type.isInstance(request)) {
                return request;
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " was sent");
    }

    private static void Answer(XrtConnection conn, EchoNetMsg request, EchoNetMsg answer) {
        answer.MessageId = request.MessageId;
        conn.NotifyMessageReceived(List.of(answer));
    }

    private static EnmFileXferHdr Header(long fileSize) {
        EnmFileXferHdr header = new EnmFileXferHdr();
        header.FileSize = fileSize;
        return header;
    }

    private static EnmFileBlockResp Block(byte[] data) {
        EnmFileBlockResp block = new EnmFileBlockResp();
        block.Block = data;
        block.BlockLen = data.length;
        return block;
    }

    private static CallSystemInfo Leg(SystemInfo system, long sourceId, long targetId) {
        CallSystemInfo leg = new CallSystemInfo();
        leg.SetSystemInfo(system);
        leg.SetState(EnumCallState.Setup);
        leg.SetSourceId(sourceId);
        leg.SetTargetId(targetId);
        leg.SetCallId("");
        leg.SetIpAddress(new byte[] { 127, 0, 0, 1 });
        leg.SetCallAttributes(new FlagsCallAttributes());
        return leg;
    }

    private static RegistrationInfo Registration(SystemInfo system, long id) {
        RegistrationInfo registration = new RegistrationInfo();
        registration.SetSystemInfo(system);
        registration.SetId(id);
        return registration;
    }

    private static List<String> Rows(String path) throws Exception {
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("\uFEFFsep=,\r\n"));
        List<String> lines = List.of(text.split("\r\n"));
        return lines.subList(3, lines.size());
    }
}
