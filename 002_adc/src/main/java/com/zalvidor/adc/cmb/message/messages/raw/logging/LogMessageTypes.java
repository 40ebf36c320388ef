/*
 * Byte tags for the logging message kinds, where 0 is NONE and 1 through 6 each name one kind,
 * with a label table indexed by tag.
 */
package com.zalvidor.adc.cmb.message.messages.raw.logging;

public final class LogMessageTypes {
  private LogMessageTypes() { }
  public static final byte NONE = 0;
  public static final byte LogMessage = 1;
  public static final byte SetLogLevel = 2;
  public static final byte GetLogLevel = 3;
  public static final byte GetLogLevelResp = 4;
  public static final byte ExtendLoggingOffTimer = 5;
  public static final byte SetDiskLogLevel = 6;

  private static final String[] names = { "NONE", "LogMessage", "SetLogLevel", "GetLogLevel", "GetLogLevelResp", "ExtendLoggingOffTimer", "SetDiskLogLevel", };

  /**
   * Indexes the table directly, so a tag outside 0 to 6 throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
};
