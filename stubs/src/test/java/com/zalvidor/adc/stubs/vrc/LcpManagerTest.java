package com.zalvidor.adc.stubs.vrc;

import static org.junit.Assert.assertEquals;

import com.zalvidor.adc.cmb.message.messages.concrete.presence.PresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.EnumCmbState;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.cmb.rest.CsacsRestClient;
import com.zalvidor.adc.cmb.service.vrc.LcpManager;
import com.zalvidor.adc.stubs.Waits;
import com.zalvidor.adc.stubs.csacs.CsacsStub;
import com.zalvidor.adc.stubs.pn.PnStub;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * LcpManager, licensed through the broker's broadcast, against the gateway, PN and CSACS stand-ins.
 */
public class LcpManagerTest {
    private CsacsStub csacs;
    private PnStub pn;
    private VrcGatewayStub gateway;
    private ManagerHarness harness;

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
        if (csacs != null) {
            csacs.Stop();
        }
        System.clearProperty(CsacsRestClient.URL_PROPERTY);
    }

    @Test
    public void StartsVrcLcpWhenLicensedAndActiveAndStopsItWhenNot() throws Exception {
        csacs = new CsacsStub(0);
        System.setProperty(CsacsRestClient.URL_PROPERTY, "http://127.0.0.1:" + csacs.GetPort() + "/csacs");
        pn = new PnStub(0);
        pn.Start();
        gateway = new VrcGatewayStub(0, VrcGatewayStub.DefaultKeyStore());
        gateway.WideTalkgroups.add(200L);
        gateway.Start();
        harness = new ManagerHarness(new LcpManager(), ManagerHarness.SystemConfig("LCP", gateway.GetPort(), pn.GetPort()));
        assertEquals(Arrays.asList("VrcLcp Stop"), csacs.Requests);

        harness.Broadcast(LicenseState.Licensed, EnumCmbState.Active);
        WaitForRequests(2);
        // Licensed, the manager connects and syncs the gateway's wide talkgroup list.
        PresenceInfo group = harness.WaitFor(PresenceInfo.class, p -> p.GetRegInfo().GetId() == 200);
        assertEquals(EnumUnitTypes.Group, group.GetUnitType());
        assertEquals(EnumPresenceState.Present, group.GetState());

        harness.Broadcast(LicenseState.Licensed, EnumCmbState.Inactive);
        WaitForRequests(3);
        harness.Broadcast(LicenseState.Licensed, EnumCmbState.Active);
        WaitForRequests(4);
        harness.Broadcast(LicenseState.NotLicensed, EnumCmbState.Active);
        WaitForRequests(5);
        assertEquals(Arrays.asList("VrcLcp Stop", "VrcLcp Start", "VrcLcp Stop", "VrcLcp Start", "VrcLcp Stop"), csacs.Requests);
    }

    /** The requests are sent asynchronously: each is awaited before the next broadcast. */
    private void WaitForRequests(int count) throws InterruptedException {
        Waits.WaitUntil(() -> csacs.Requests.size() >= count, count + " CSACS requests");
    }
}
