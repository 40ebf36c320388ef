/*
 * Byte codes for event kinds, paired with a label table so any code from 0 to 17 can be turned
 * into its name.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

public final class EventTypes {
  private EventTypes() { }
  public static final byte Undefined = 0;
  public static final byte LogFull = 1;
  public static final byte LogCleared = 2;
  public static final byte CmbOpStatus = 3;
  public static final byte CmbLicenseStatus = 4;
  public static final byte XrtConnStatus = 5;
  public static final byte XrtAuthFail = 6;
  public static final byte TalkpathsSetToZero = 7;
  public static final byte TalkpathAtb = 8;
  public static final byte VrcConnStatus = 9;
  public static final byte PnConnStatus = 10;
  public static final byte CallError = 11;
  public static final byte ClockChange = 12;
  public static final byte Boot = 13;
  public static final byte FnoServerUnreachable = 14;
  public static final byte LcpPnConnStatus = 15;
  public static final byte LcpVrcInsConnStatus = 16;
  public static final byte LogCleared100 = 17;

  /**
   * Index i holds the label of the constant whose value is i, so the order must follow the values
   * 0 through 17; a new code needs its label appended at the matching position.
   */
  private static final String[] names = { "Undefined", "LogFull", "LogCleared", "CmbOpStatus", "CmbLicenseStatus", "XrtConnStatus", "XrtAuthFail", "TalkpathsSetToZero", "TalkpathAtb", "VrcConnStatus", "PnConnStatus", "CallError", "ClockChange", "Boot", "FnoServerUnreachable", "LcpPnConnStatus", "LcpVrcInsConnStatus", "LogCleared100", };

  /**
   * Uses the code directly as an array index, so name(13) gives "Boot"; a value below 0 or above
   * 17 throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
};
