package com.zalvidor.adc.cmb.service.web.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.service.web.WebAppFixture;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * POST /api/control/kill refuses a service id that is no UUID before it sends anything; POST
 * /api/control/shutdown leaves a stopped bridge stopped.
 */
public class ApiControlWebappTest {
    private static WebAppFixture web;

    @BeforeClass
    public static void Start() throws Exception {
        web = WebAppFixture.Get();
    }

    @Test
    public void KillWithABadServiceIdIsABadRequest() throws Exception {
        assertEquals(400, web.Post("/api/control/kill?service=not-a-uuid", "text/plain", "").statusCode());
    }

    @Test
    public void ShutdownOfAStoppedBridgeIsNotModifiedAndStartsNothing() throws Exception {
        ApiService service = Webapp.GetInstance().ControllerService;
        assertFalse("the fixture never starts the bridge", service.IsRunning());
        try {
            assertEquals(304, web.Post("/api/control/shutdown", "text/plain", "").statusCode());

            assertFalse(service.IsRunning());
            synchronized (service.spawnedProcesses) {
                assertTrue(service.spawnedProcesses.isEmpty());
            }
        } finally {
            // Should the shutdown have started the bridge, end what it spawned.
            service.ForciblyKillProcesses();
        }
    }
}
