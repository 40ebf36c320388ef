/*
 * Drives POST /api/config/update through the shared WebAppFixture. Before each test, the in-use
 * system set file for key 4242 gets known content and an empty uploaded temporary file is created.
 * Each test shapes the upload, posts its path as JSON, and checks the status code, the status text
 * in the body and the in-use file afterwards.
 */
package com.zalvidor.adc.cmb.service.web.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.CmbLauncher;
import com.zalvidor.adc.cmb.service.web.WebAppFixture;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * POST /api/config/update: a new file replaces the one in use only when it differs. The test uses
 * a system set config of its own system key, which nothing else reads.
 */
public class ApiConfigWebappTest {
    private static final String SYSTEM_KEY = "4242";
    /**
     * Static because the fixture is a JVM-wide singleton; it is fetched once per class in Start.
     */
    private static WebAppFixture web;
    private File inUse;
    private File uploaded;

    @BeforeClass
    public static void Start() throws Exception {
        // The first call in the JVM starts Jetty and waits for the web service's registration;
        // later calls reuse that instance.
        web = WebAppFixture.Get();
    }

    @Before
    public void SetUp() throws Exception {
        // The in-use path comes from CmbLauncher for this key and is rewritten before every test,
        // so each test starts from the same old content.
        inUse = new CmbLauncher().GetSystemSetConfigPath(SYSTEM_KEY);
        Files.write(inUse.toPath(), "<SystemSet>old</SystemSet>".getBytes(StandardCharsets.UTF_8));
        // createTempFile leaves an empty file that each test then fills, copies over or deletes.
        uploaded = File.createTempFile("system_set", ".xml");
    }

    @After
    public void TearDown() throws Exception {
        // deleteIfExists, because AMissingFileIsNotFound has already deleted the upload.
        Files.deleteIfExists(inUse.toPath());
        Files.deleteIfExists(uploaded.toPath());
    }

    private HttpResponse<String> Update(File file) throws Exception {
        // Only the file's path is sent, so the web app reads the upload itself from the same file
        // system as the test.
        String json = "{\"system_set_config\": {\"updated\": true, \"filename\": \"" + file.getAbsolutePath() + "\", \"system_key\": \"" + SYSTEM_KEY + "\"}}";
        return web.Post("/api/config/update", "application/json", json);
    }

    @Test
    public void AChangedFileReplacesTheOneInUse() throws Exception {
        Files.write(uploaded.toPath(), "<SystemSet>new</SystemSet>".getBytes(StandardCharsets.UTF_8));

        HttpResponse<String> response = Update(uploaded);

        // Differing content gives 202 with Updated, and the in-use file then holds exactly the
        // uploaded bytes.
        assertEquals(202, response.statusCode());
        assertTrue(response.body(), response.body().contains("\"status\":\"Updated\""));
        assertArrayEquals(Files.readAllBytes(uploaded.toPath()), Files.readAllBytes(inUse.toPath()));
    }

    @Test
    public void AnUnchangedFileLeavesTheOneInUse() throws Exception {
        // The copy makes the content identical; the saved modification time shows later that the
        // file was not rewritten.
        Files.copy(inUse.toPath(), uploaded.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        long modified = inUse.lastModified();

        HttpResponse<String> response = Update(uploaded);

        assertEquals(200, response.statusCode());
        assertTrue(response.body(), response.body().contains("\"status\":\"Ok\""));
        assertEquals(modified, inUse.lastModified());
    }

    @Test
    public void AMissingFileIsNotFound() throws Exception {
        // With the upload deleted the path points nowhere, so the expected result is 404 with the
        // old content left in place.
        Files.delete(uploaded.toPath());

        HttpResponse<String> response = Update(uploaded);

        assertEquals(404, response.statusCode());
        assertTrue(response.body(), response.body().contains("\"status\":\"Not Found\""));
        assertEquals("<SystemSet>old</SystemSet>", new String(Files.readAllBytes(inUse.toPath()), StandardCharsets.UTF_8));
    }
}
