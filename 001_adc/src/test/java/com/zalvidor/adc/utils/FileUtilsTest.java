/*
 * Tests three parts of FileUtils: line filtering of a UTF-8 stream, writing a file under a
 * relative path, and adding a file or a folder tree to a zip stream. Files are added either as
 * stored or with .gz and .zip files unpacked and text lines passed through a filter. The Unzip
 * helper writes into an in-memory zip, then reads every entry back into a map sorted by name.
 */
package com.zalvidor.adc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void CopyUtf8StreamFiltersLinesAndEndsThemWithCrLf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each line goes through the filter, here toUpperCase, and is written with CR LF whatever
        // its ending was. The é checks that the stream is read and written as UTF-8.
        FileUtils.CopyUtf8Stream(new ByteArrayInputStream("a\u00e9\nb\n".getBytes(StandardCharsets.UTF_8)), out, String::toUpperCase);
        assertEquals("A\u00c9\r\nB\r\n", out.toString(StandardCharsets.UTF_8));
    }

    @Test
    public void ZipsAFolderWithRelativeNamesAndCanUnpackArchives() throws Exception {
        File root = folder.newFolder("logs");
        Files.writeString(new File(root, "a.csv").toPath(), "plain\n");
        // A file that is not text, as the events database is.
        byte[] binary = {(byte) 0xff, '\n', 0, (byte) 0xc3};
        Files.write(new File(root, "Events.db").toPath(), binary);
        File sub = new File(root, "old");
        sub.mkdir();
        try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(sub, "b.log.gz")))) {
            gz.write("packed\n".getBytes(StandardCharsets.UTF_8));
        }
        try (ZipOutputStream inner = new ZipOutputStream(new FileOutputStream(new File(sub, "c.zip")))) {
            inner.putNextEntry(new ZipEntry("whatever.txt"));
            inner.write("zipped\n".getBytes(StandardCharsets.UTF_8));
        }

        // Without extraction all four files are stored as they are, under names relative to root
        // with forward slashes, for example old/b.log.gz.
        Map<String, String> plain = Unzip(root, false, null);
        assertEquals("plain\n", plain.get("a.csv"));
        assertEquals(4, plain.size());
        assertTrue(plain.containsKey("old/b.log.gz") && plain.containsKey("old/c.zip"));

        // With extraction, b.log.gz is stored unpacked as old/b.log, and c.zip becomes old/c
        // holding its inner file's text. Text lines get the "> " prefix and CR LF, while Events.db
        // is expected unfiltered.
        Map<String, String> unpacked = Unzip(root, true, line -> "> " + line);
        assertEquals("> plain\r\n", unpacked.get("a.csv"));
        assertEquals(new String(binary, StandardCharsets.UTF_8), unpacked.get("Events.db"));
        assertEquals("> packed\r\n", unpacked.get("old/b.log"));
        assertEquals("> zipped\r\n", unpacked.get("old/c"));
        // The archive itself is not also stored beside what was unpacked from it.
        assertNull(unpacked.get("old/c.zip"));

        // A plain file is stored under its own name.
        assertEquals(Map.of("a.csv", "plain\n"), Unzip(new File(root, "a.csv"), false, null));
    }

    @Test
    public void WritesAFileNamedRelativeToTheWorkingFolder() throws Exception {
        // The folder FileUtilsTestOutput does not exist beforehand, so WriteUtf8File is expected
        // to create it under the working folder. The finally block deletes the file before the
        // folder, because a folder must be empty to be deleted.
        File relative = new File("FileUtilsTestOutput", "a.csv");
        try {
            FileUtils.WriteUtf8File(relative, "x");
            assertEquals("x", Files.readString(relative.toPath()));
        }
        finally {
            relative.delete();
            relative.getParentFile().delete();
        }
    }

    private static Map<String, String> Unzip(File root, boolean extract, java.util.function.Function<String, String> filter) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip stream finishes its last entry, so the bytes are complete before they
        // are read back.
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            FileUtils.WriteToZipStream(root, zos, extract, filter);
        }
        // A TreeMap keeps the entries sorted by name; if two entries had the same name, the later
        // one would replace the earlier.
        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            for (ZipEntry entry; (entry = zis.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(zis.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
