package com.zalvidor.adc.stubs.vrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.message.messages.concrete.call.CallRequest;
import com.zalvidor.adc.cmb.message.messages.concrete.call.CallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.concrete.call.LeaveCall;
import com.zalvidor.adc.cmb.message.messages.concrete.call.SystemInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventVrcConnStatus;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.GroupRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.ManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.PresenceInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.RegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGatewayStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGroupRegPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.SystemConnectionState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.service.vrc.BaseVrcManager;
import com.zalvidor.adc.cmb.service.vrc.VrcManager;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallTypes;
import com.zalvidor.adc.stubs.Waits;
import com.zalvidor.adc.stubs.pn.PnStub;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * VrcManager, licensed through the broker's broadcast, against the gateway and PN stand-ins.
 */
public class VrcManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PnStub pn;
    private VrcGatewayStub gateway;
    private ManagerHarness harness;

    private void StartAll(KeyStore gatewayKeys) throws Exception {
        pn = new PnStub(0);
        pn.Start();
        gateway = new VrcGatewayStub(0, gatewayKeys);
        gateway.PnPort = pn.GetPort();
        gateway.Start();
        harness = new ManagerHarness(new VrcManager(), ManagerHarness.SystemConfig("VRC", gateway.GetPort(), pn.GetPort()));
        harness.Broadcast(LicenseState.Licensed, EnumCmbState.Active);
    }

    private ManagerPresenceInfo WaitForActiveAndConnected() throws InterruptedException {
        return harness.WaitFor(ManagerPresenceInfo.class, m -> m.GetGatewayStatus() == EnumGatewayStatus.Active
                && m.GetConnectionStates()[BaseVrcManager.PN_CONNECTION_STATE_INDEX] == SystemConnectionState.Connected);
    }

    @After
    public void StopAll() throws Exception {
        if (harness != null) {
            harness.close();
        }
        if (gateway != null) {
            gateway.Stop();
        }
        if (pn != null) {
            pn.Stop();
        }
    }

    @Test
    public void ConnectsOverTlsAndBridgesUnitPresence() throws Exception {
        StartAll(VrcGatewayStub.DefaultKeyStore());
        ManagerPresenceInfo info = WaitForActiveAndConnected();
        assertEquals(SystemConnectionState.Connected, info.GetConnectionStates()[BaseVrcManager.VRC_CONNECTION_STATE_INDEX]);
        assertEquals(EnumPresenceState.Present, info.GetState());

        pn.SetPresence(1001, true, 100);
        PresenceInfo presence = harness.WaitFor(PresenceInfo.class, p -> p.GetRegInfo().GetId() == 1001);
        assertEquals(EnumUnitTypes.SU, presence.GetUnitType());
        assertEquals(EnumPresenceState.Present, presence.GetState());
    }

    @Test
    public void GatewayCallReachesTheBusAsCmbCall() throws Exception {
        StartAll(VrcGatewayStub.DefaultKeyStore());
        WaitForActiveAndConnected();

        long callId = gateway.StartCall(1001, 100, VrcCallTypes.Group, false);
        CallVoiceStateChange start = harness.WaitFor(CallVoiceStateChange.class, c -> c.GetCallAttributes().IsCallStart());
        assertEquals(Long.toString(callId), start.GetCallId());
        assertEquals(EnumCallType.GroupCall, start.GetCallType());
        assertEquals(1001, start.GetSourceId());
        assertEquals(100, start.GetTargetId());

        gateway.EndCall(callId);
        LeaveCall leave = harness.WaitFor(LeaveCall.class, l -> l.GetTargetId() == 100);
        assertEquals(EnumCallState.NormalShutdown, leave.GetState());
    }

    @Test
    public void GatewayEmergencyAlertReachesTheBusAsCallRequest() throws Exception {
        StartAll(VrcGatewayStub.DefaultKeyStore());
        WaitForActiveAndConnected();

        gateway.EmergencyAlert(1002, 100);
        CallRequest request = harness.WaitFor(CallRequest.class, c -> c.GetCallType() == EnumCallType.EmergencyAlert);
        assertEquals(1002, request.GetSourceId());
        assertEquals(100, request.GetTargetId());
    }

    @Test
    public void GroupRegistrationFromTheBusRegistersAtTheGateway() throws Exception {
        StartAll(VrcGatewayStub.DefaultKeyStore());
        WaitForActiveAndConnected();

        harness.Receive(GroupRegistration(100, EnumGroupRegPresenceState.Grouped));
        Waits.WaitUntil(() -> gateway.Registrations.contains("Group 100"), "the registration of group 100");
        harness.Receive(GroupRegistration(100, EnumGroupRegPresenceState.Ungrouped));
        Waits.WaitUntil(() -> gateway.Registrations.isEmpty(), "the deregistration of group 100");
    }

    @Test
    public void RefusedHandshakeIsReportedAsConnectionFailed() throws Exception {
        StartAll(ForeignKeyStore());
        harness.WaitFor(ManagerPresenceInfo.class,
                m -> m.GetConnectionStates()[BaseVrcManager.VRC_CONNECTION_STATE_INDEX] == SystemConnectionState.ConnectionFailed);
        harness.WaitFor(EventVrcConnStatus.class, e -> e.GetStatus() == ConnectionStatus.Disconnected);
        assertTrue(gateway.Received.isEmpty());
    }

    @Test
    public void CallsWhoseIdsRunTogetherKeepApartRequestKeys() {
        // Group 100 from unit 1001 and group 1100 from unit 100 are two calls.
        class Keys extends VrcManager {
            String Of(long sourceId, long targetId) {
                return MakeCallReqKeyFromCallMsg(EnumCallType.GroupCall, sourceId, targetId);
            }
        }
        Keys keys = new Keys();
        assertNotEquals(keys.Of(1001, 100), keys.Of(100, 1100));
    }

    /** The bus's group registration for this system (key 2) and another system (key 1). */
    private static GroupRegistrationSet GroupRegistration(long groupId, EnumGroupRegPresenceState state) {
        GroupRegistrationSet set = new GroupRegistrationSet();
        set.SetRegAInfo(Registration(2, groupId));
        set.SetRegBInfo(Registration(1, 1001));
        set.SetState(state);
        return set;
    }

    private static RegistrationInfo Registration(long systemKey, long id) {
        SystemInfo systemInfo = new SystemInfo();
        systemInfo.SetSystemKey(systemKey);
        RegistrationInfo info = new RegistrationInfo();
        info.SetSystemInfo(systemInfo);
        info.SetId(id);
        return info;
    }

    /** A key and certificate from another CA (a self-signed one), made with the JDK's keytool. */
    private KeyStore ForeignKeyStore() throws Exception {
        File file = new File(folder.getRoot(), "other-ca.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "other", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Other Test CA",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "changeit").inheritIO().start();
        assertTrue(keytool.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, keytool.exitValue());
        return VrcGatewayStub.LoadKeyStore(new FileInputStream(file));
    }
}
