package com.zalvidor.adc.stubs.csacs;

import static org.junit.Assert.assertEquals;

import com.google.common.eventbus.Subscribe;
import com.zalvidor.adc.cmb.rest.CsacsRestClient;
import com.zalvidor.adc.cmb.service.logging.ServiceLogMessageData;
import com.zalvidor.adc.stubs.Waits;
import com.zalvidor.adc.utils.events.CmbEventBus;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

public class CsacsRestClientTest {
    /** The log lines, as "Level message". */
    private final List<String> logLines = new CopyOnWriteArrayList<>();

    @Subscribe
    public void OnLogMessage(ServiceLogMessageData data) {
        logLines.add(data.logLevel + " " + data.message);
    }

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
            Waits.WaitUntil(() -> stub.Requests.size() >= 2, "two CSACS requests");
            assertEquals(List.of("VrcLcp Stop", "Cmb Restart"), stub.Requests);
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
        String url = "http://127.0.0.1:" + freePort + "/csacs";
        System.setProperty(CsacsRestClient.URL_PROPERTY, url);
        CmbEventBus.Register(this);
        try {
            CsacsRestClient.GetInstance().RequestServiceControl(CsacsRestClient.Services.VrcLcp, CsacsRestClient.ServiceControls.Start, false);
            // The logger writes on its own thread.
            String failed = "Warning CSACS request Start VrcLcp to " + url + " failed";
            Waits.WaitUntil(() -> logLines.stream().anyMatch(line -> line.startsWith(failed)), "the log line " + failed);
        }
        finally {
            CmbEventBus.Unregister(this);
        }
    }
}
