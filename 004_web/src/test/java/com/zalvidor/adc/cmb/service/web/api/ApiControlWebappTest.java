package com.zalvidor.adc.cmb.service.web.api;

import static org.junit.Assert.assertEquals;

import com.zalvidor.adc.cmb.service.web.WebAppFixture;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * POST /api/control/kill refuses a service id that is no UUID before it sends anything.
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
}
