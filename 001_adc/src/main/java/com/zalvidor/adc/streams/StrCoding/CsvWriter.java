/*
 * Keeps an in-memory table of service rows keyed by UUID, and rewrites a CSV config file with
 * every row each time one is added or replaced. The static block runs once when the class loads
 * and creates the output directory if it is absent, so Update can open the file there. Update is
 * synchronized, so changes to the shared map and rewrites of the file happen one caller at a time.
 */
package com.zalvidor.adc.streams.StrCoding;

import com.zalvidor.adc.utils.TUUID;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CsvWriter {
    /**
     * Named positions of the first five columns that Update writes.
     */
    private static int CONFIG_FILE_INDEX_SERVICE_ID = 0;
    private static int CONFIG_FILE_INDEX_LISTEN_PORT = 1;
    private static int CONFIG_FILE_INDEX_IP_ADDRESS = 2;
    private static int CONFIG_FILE_INDEX_TARGET_ID = 3;
    private static int CONFIG_FILE_INDEX_TARGET_PORT = 4;

    private static final String OUTPUT_DIR = "c:\\cmb\\";
    private static final String OUTPUT_PATH = OUTPUT_DIR + "config.csv";
    private static int serviceId = 0;
    private static Writer writer;
    /**
     * Holds one row per service UUID, so calling Update again with the same UUID replaces that
     * row. HashMap keeps no order, so rows can appear in any order in the file.
     */
    private static Map<UUID, List<String>> rows = new HashMap<>();

    static {
        CreateConfigDir();
    }

    public static void CreateConfigDir() {
        File file = new File(OUTPUT_DIR);
        if (!file.exists()) {
            if (file.mkdir()) {
                System.out.println("Directory is created!");
            } else {
                System.out.println("Failed to create directory");
            }
        }
    }

    // registers a new service that will be written to file
    public static synchronized void Update(int type, UUID serviceAddress, int listenPort, String ipAddress, int targetId, int targetPort) throws IOException {
        List<String> elements = new ArrayList<>();
        elements.add(String.valueOf(type));
        elements.add(String.valueOf(listenPort));
        elements.add(ipAddress.replace("/",""));
        elements.add(String.valueOf(targetId));
        elements.add(String.valueOf(targetPort));
        byte[] bytes = TUUID.Convert(serviceAddress);
        for (byte b : bytes) {
            elements.add(String.valueOf(b));
        }

        rows.put(serviceAddress, elements);
        // write File
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(OUTPUT_PATH), "utf-8"))) {
            for (List<String> row : rows.values()) {
                writer.write(String.join(",", row));
                writer.write(System.lineSeparator());
                writer.flush();
            }
        }
    }
}
