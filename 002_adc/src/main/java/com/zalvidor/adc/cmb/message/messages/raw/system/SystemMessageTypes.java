/*
 * Byte constants for the system message kinds, numbered 0 to 7, with name() mapping a value back
 * to its label by array index.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

public final class SystemMessageTypes {
  private SystemMessageTypes() { }
  public static final byte NONE = 0;
  public static final byte Restart = 1;
  public static final byte Shutdown = 2;
  public static final byte Ping = 3;
  public static final byte Hello = 4;
  public static final byte RequestLicenseState = 5;
  public static final byte LicenseStateBroadcast = 6;
  public static final byte ShutdownRequest = 7;

  private static final String[] names = { "NONE", "Restart", "Shutdown", "Ping", "Hello", "RequestLicenseState", "LicenseStateBroadcast", "ShutdownRequest", };

  /**
   * Values outside 0..7 throw ArrayIndexOutOfBoundsException; a negative byte such as -1 widens to
   * -1 rather than 255.
   */
  public static String name(int e) { return names[e]; }
}
