/*
 * Ordered log severities, with a lookup from a byte ordinal.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.logging;

public enum LogLevel 
{
    Trace,
    Debug,
    Info,
    Notice,
    Warning,
    Error,
    Fatal,
    Off,
    MaxValue;
    /**
     * Indexes values() by the byte, so 2 gives Info; bytes outside 0..8 throw.
     */
    public static LogLevel GetEnum(byte val) {
        int ordinal = (int)val;
        assert (ordinal == val) && (val >= 0) : "This enum value is not a valid ordinal!";
        return LogLevel.values()[ordinal];
    }
}
