/*
 * Checks the core /api endpoints over HTTP against the shared WebAppFixture, which the static
 * setup fetches once for the class. Two tests compare plain-text bodies with fixture values: the
 * configured bridge id "1" and the loopback broker's port. The third polls getServiceInfo until
 * the bridge manager's entry shows up, then reads service types from the JSON object keyed by
 * service id.
 */
package com.zalvidor.adc.cmb.service.web.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;
import com.zalvidor.adc.cmb.service.web.WebAppFixture;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The core API under /api as web.xml joins it (Jersey's ServletContainer with Webapp).
 */
public class ApiCoreWebappTest {
    private static WebAppFixture web;

    @BeforeClass
    public static void Start() throws Exception {
        web = WebAppFixture.Get();
    }

    @Test
    public void GetBridgeIdAnswersTheConfiguredCmbId() throws Exception {
        assertEquals("1", web.Get("/api/getBridgeId").body());
    }

    @Test
    public void GetUnicastPortAnswersTheUserConfigsTransportsPort() throws Exception {
        assertEquals(Integer.toString(web.broker.GetPort()), web.Get("/api/getUnicastPort").body());
    }

    @Test
    public void GetServiceInfoListsTheWebServiceAndTheServicesItKnows() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        String brokerId = BridgeManager.SERVICE_ID.toString();
        // The bridge manager's entry reaches the web service over the bus some time after startup,
        // so this polls with WaitFor (limit 15). A body that cannot be parsed counts as "not there
        // yet" instead of failing the test.
        assertTrue("the broker's service info arrives", WebAppFixture.WaitFor(() -> {
            try {
                return mapper.readTree(web.Get("/api/getServiceInfo").body()).has(brokerId);
            } catch (Exception e) {
                return false;
            }
        }, 15));

        JsonNode services = mapper.readTree(web.Get("/api/getServiceInfo").body());
        // The web service's own entry is keyed by its service address, taken from the running
        // Webapp's controller service. running_on_broker is compared as text, so JSON true reads
        // as "true".
        assertEquals("web_server", services.get(Webapp.GetInstance().ControllerService.ServiceAddress().toString()).get("service_type").asText());
        assertEquals("bridge_manager", services.get(brokerId).get("service_type").asText());
        assertEquals("true", services.get(brokerId).get("running_on_broker").asText());
    }
}
