package com.zalvidor.adc.stubs.bridging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.stubs.Waits;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The broker with BridgedTalkPaths 1: a second call is refused while an emergency still passes.
 */
public class BridgedTalkPathsTest {
    private static BridgeHarness bridge;

    @BeforeClass
    public static void StartBridge() throws Exception {
        bridge = new BridgeHarness(1);
    }

    @AfterClass
    public static void StopBridge() throws Exception {
        bridge.close();
    }

    @Test
    public void ACallPastTheLimitIsRefusedWhileAnEmergencyPasses() throws Exception {
        assertTrue(bridge.xrt.InitiateGroupCall(1001, 3001));
        Waits.WaitUntil(() -> bridge.CallRequests().stream().anyMatch(r -> r.TargetId == 100), "the first call at the gateway");
        // The limit is reached: the broker raises its talk-path alarm (EventTalkpathAtb).
        Waits.WaitUntil(() -> bridge.LogContains("isBusyConditionDetected changed to true"), "the talk-path alarm");

        assertTrue(bridge.xrt.InitiateGroupCall(1002, 3002));
        Waits.WaitUntil(() -> bridge.LogContains("Call Denied - Maximum sessions reached"), "the refusal");

        bridge.gateway.EmergencyAlert(2001, 101);
        Waits.WaitUntil(() -> bridge.xrt.CallRequests.contains("EmergencyAlert 3001 -> 1002 status 0"), "the emergency at the XRT");
        assertFalse(bridge.CallRequests().stream().anyMatch(r -> r.TargetId == 101));
    }
}
