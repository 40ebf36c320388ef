/*
 * Maps the six log level names to a display color and a rank, and returns the color for a name,
 * falling back to black.
 */
package com.zalvidor.adc.cmb.service.web.client.livelog;

import java.util.HashMap;
import java.util.Map;

public class DebugLevel {
    private static Map<String, LogLevelInfo> DebugLevelToInfo = new HashMap<String, LogLevelInfo>();
    static {
        DebugLevelToInfo.put("LowLevelDebug", new LogLevelInfo("lightgray", 0));
        DebugLevelToInfo.put("Debug", new LogLevelInfo("gray", 1));
        DebugLevelToInfo.put("Info", new LogLevelInfo("black", 2));
        DebugLevelToInfo.put("Notice", new LogLevelInfo("blue", 3));
        DebugLevelToInfo.put("Warning", new LogLevelInfo("yellow", 4));
        DebugLevelToInfo.put("Error", new LogLevelInfo("red", 5));
    }

    /**
     * Names are case-sensitive map keys, so an unknown or null name returns "black"; for example,
     * "Trace" and "error" both give black.
     */
    public static String GetDebugLevelColor(String logLevelName) {
        LogLevelInfo levelInfo = DebugLevelToInfo.get(logLevelName);
        String itemColor = levelInfo != null ? levelInfo.color : null;
        if (itemColor == null)
            itemColor = "black";

        return itemColor;
    }
}
