/*
 * Fetches the log download as raw bytes through the fixture's HTTP client, because the body is a
 * zip and not text. It then checks the status and the attachment header, and that the archive
 * holds the web server's process log.
 */
package com.zalvidor.adc.cmb.service.web.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvidor.adc.cmb.service.web.WebAppFixture;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/**
 * /download/?type=log&file=all: every log file of the log folder in one zip.
 */
public class DownloadServiceTest {
    @Test
    public void AllLogFilesComeAsOneZip() throws Exception {
        WebAppFixture web = WebAppFixture.Get();

        HttpResponse<byte[]> response = web.http.send(HttpRequest.newBuilder(URI.create(web.baseUrl + "/download/?type=log&file=all"))
                .timeout(Duration.ofSeconds(15)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());

        assertEquals(200, response.statusCode());
        // With orElse(""), a missing header fails as an unequal string instead of throwing from
        // Optional.
        assertEquals("attachment; filename=log_files.zip", response.headers().firstValue("Content-Disposition").orElse(""));
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.body()))) {
            // Only entry names are read. getNextEntry gives null after the last entry, which ends
            // the loop.
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        // endsWith lets any folder path in front of the file name pass. The list of names is the
        // failure message, so a failure shows which entries did arrive.
        assertTrue(names.toString(), names.stream().anyMatch(name -> name.endsWith("web_server_process_log.csv")));
    }
}
