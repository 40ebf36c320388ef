package com.zalvidor.adc.stubs.bridging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.service.vrc.messaging.VrcCallTypes;
import com.zalvidor.adc.cmb.service.vrc.messaging.VrcVoiceCallRequest;
import com.zalvidor.adc.stubs.Waits;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bridging between the XRT system (key 1) and the VRC system (key 2) through the broker, with the
 * shipped group (1001 <-> 100, 1002 <-> 101) and subscriber (3001 <-> 2001) maps.
 */
public class BridgingTest {
    private static BridgeHarness bridge;

    @BeforeClass
    public static void StartBridge() throws Exception {
        bridge = new BridgeHarness(4);
    }

    @AfterClass
    public static void StopBridge() throws Exception {
        bridge.close();
    }

    @Test
    public void XrtGroupCallIsRequestedOnTheMappedTalkgroupAndItsEndEndsIt() throws Exception {
        int ended = bridge.Count("CallReceiver.HandleSessionShutdown - ");
        int held = bridge.Count("newvalue:HoldCall");
        assertTrue(bridge.xrt.InitiateGroupCall(1001, 3001));
        Waits.WaitUntil(() -> bridge.CallRequests().stream().anyMatch(r -> r.TargetId == 100), "a call request at the gateway");
        VrcVoiceCallRequest request = bridge.CallRequests().stream().filter(r -> r.TargetId == 100).findFirst().get();
        assertEquals(VrcCallTypes.Group, request.CallType);
        assertEquals(2001, request.SourceId);
        // The system id is carried as text on the bus and as a number to the gateway.
        assertEquals(2, request.SystemId);

        // The XRT unit releases: the bridged call holds; the gateway's end of its call ends it.
        assertTrue(bridge.xrt.EndCall(1001, 3001));
        Waits.WaitUntil(() -> bridge.Count("newvalue:HoldCall") > held, "the XRT leg to end");
        assertTrue(bridge.gateway.EndCall(bridge.gateway.GrantedCalls.get(bridge.gateway.GrantedCalls.size() - 1)));
        Waits.WaitUntil(() -> bridge.Count("CallReceiver.HandleSessionShutdown - ") > ended, "the bridged call to end");
    }

    @Test
    public void VrcGroupCallReachesTheXrt() throws Exception {
        long callId = bridge.gateway.StartCall(2001, 101, VrcCallTypes.Group, false);
        Waits.WaitUntil(() -> bridge.xrt.CallRequests.stream().anyMatch(r -> r.contains("-> 1002")), "a call request at the XRT");
        assertTrue(bridge.xrt.CallRequests.toString(), bridge.xrt.CallRequests.contains("GroupCall 3001 -> 1002 status 0"));
        assertTrue(bridge.gateway.EndCall(callId));
    }

    @Test
    public void EmergencyAlertCrossesToTheXrt() throws Exception {
        bridge.gateway.EmergencyAlert(2001, 100);
        Waits.WaitUntil(() -> bridge.xrt.CallRequests.contains("EmergencyAlert 3001 -> 1001 status 0"), "the emergency at the XRT");
    }

    @Test
    public void UnitPresentThenAbsentOnThePnIsRegisteredThenDeregisteredOnTheXrt() throws Exception {
        bridge.pn.SetPresence(2001, true);
        Waits.WaitUntil(() -> bridge.xrt.RegistrationRequests.contains("Su 3001 Registered"), "the unit's registration at the XRT");
        // Each change waits for the broker's echo of the one before.
        bridge.pn.SetPresence(2001, false);
        Waits.WaitUntil(() -> bridge.xrt.RegistrationRequests.contains("Su 3001 Deregistered"), "the unit's deregistration at the XRT");
    }

    @Test
    public void UnitPresenceOnTheXrtRegistersAndDeregistersItAtTheGateway() throws Exception {
        // 3002 is present in the XRT's first presence stream, after the entries queued before it.
        Waits.WaitUntil(() -> bridge.gateway.Registrations.contains("Private 2002"), "the unit's registration at the gateway");
        assertTrue(bridge.xrt.SetPresence(false, 3002, false));
        Waits.WaitUntil(() -> !bridge.gateway.Registrations.contains("Private 2002"), "the unit's deregistration at the gateway");
    }
}
