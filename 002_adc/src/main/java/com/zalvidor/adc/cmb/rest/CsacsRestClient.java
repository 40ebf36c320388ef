package com.zalvidor.adc.cmb.rest;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;

import java.util.concurrent.CompletableFuture;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

/**
 * Asks the host's service-control server (CSACS) over HTTP to start, stop or restart a service:
 * POST {base}/service/{service}/{control}. The base address is the system property csacs.url,
 * by default this machine.
 */
public class CsacsRestClient {
    public enum Services { Cmb, VrcLcp }

    public enum ServiceControls { Start, Stop, Restart }

    public static final String URL_PROPERTY = "csacs.url";
    private static final String DEFAULT_URL = "http://127.0.0.1:8095/csacs";

    private static final CsacsRestClient instance = new CsacsRestClient();

    public static CsacsRestClient GetInstance() {
        return instance;
    }

    /**
     * A failed request is logged, never thrown to the caller.
     * @param async  When true, the request is made on another thread and this returns at once.
     */
    public void RequestServiceControl(Services service, ServiceControls control, boolean async) {
        if (async) {
            CompletableFuture.runAsync(() -> DoRequest(service, control));
        }
        else {
            DoRequest(service, control);
        }
    }

    private void DoRequest(Services service, ServiceControls control) {
        String base = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        Client client = ClientBuilder.newClient();
        try {
            Response response = client.target(base).path("service").path(service.name()).path(control.name())
                    .request().post(Entity.text(""));
            CmbLogger.PrintLocal(LogLevel.Info, "CSACS answered %d to %s %s", response.getStatus(), control, service);
            response.close();
        }
        catch (Exception e) {
            CmbLogger.PrintLocal(LogLevel.Warning, "CSACS request %s %s to %s failed:  %s", control, service, base, e);
        }
        finally {
            client.close();
        }
    }
}
