package com.zalvidor.adc.stubs.csacs;

import static org.junit.Assert.assertEquals;

import com.zalvidor.adc.cmb.rest.CsacsRestClient;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class CsacsRestClientTest {
    @After
    public void ClearUrl() {
        System.clearProperty(CsacsRestClient.URL_PROPERTY);
    }

    @Test
    public void RequestReachesTheServerWithServiceAndControl() throws Exception {
        CsacsStub stub = new CsacsStub(0);
        try {
            System.setProperty(CsacsRestClient.URL_PROPERTY, "http://127.0.0.1:" + stub.GetPort() + "/csacs");
            CsacsRestClient.GetInstance().RequestServiceControl(CsacsRestClient.Services.VrcLcp, CsacsRestClient.ServiceControls.Stop, false);
            CsacsRestClient.GetInstance().RequestServiceControl(CsacsRestClient.Services.Cmb, CsacsRestClient.ServiceControls.Restart, true);
            for (int i = 0; i < 100 && stub.requests.size() < 2; i++) {
                Thread.sleep(50);
            }
            assertEquals(List.of("VrcLcp Stop", "Cmb Restart"), stub.requests);
        }
        finally {
            stub.Stop();
        }
    }

    @Test
    public void AnUnreachableServerIsLoggedNotThrown() throws Exception {
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        System.setProperty(CsacsRestClient.URL_PROPERTY, "http://127.0.0.1:" + freePort + "/csacs");
        CsacsRestClient.GetInstance().RequestServiceControl(CsacsRestClient.Services.VrcLcp, CsacsRestClient.ServiceControls.Start, false);
    }
}
