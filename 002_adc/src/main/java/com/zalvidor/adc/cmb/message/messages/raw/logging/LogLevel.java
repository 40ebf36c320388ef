/*
 * Log severity codes from Trace (0) to Off (7), ordered by rising severity, with a label lookup
 * indexed by code.
 */
package com.zalvidor.adc.cmb.message.messages.raw.logging;

public final class LogLevel {
  private LogLevel() { }
  public static final byte Trace = 0;
  public static final byte Debug = 1;
  public static final byte Info = 2;
  public static final byte Notice = 3;
  public static final byte Warning = 4;
  public static final byte Error = 5;
  public static final byte Fatal = 6;
  public static final byte Off = 7;

  private static final String[] names = { "Trace", "Debug", "Info", "Notice", "Warning", "Error", "Fatal", "Off", };

  /**
   * name(4) gives "Warning"; any code outside 0 to 7 throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
};
