/*
 * Pairs a display color with a numeric rank for one log level.
 */
package com.zalvidor.adc.cmb.service.web.client.livelog;

public class LogLevelInfo {
    public String color;
    public int level;

    public LogLevelInfo(String color, int level) {
        this.color = color;
        this.level = level;
    }
}
