/*
 * Byte codes naming call types, with a lookup from code to name.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

public final class EnumCallType {
  private EnumCallType() { }
  public static final byte Undefined = 0;
  public static final byte GroupCall = 1;
  public static final byte PrivateCall = 2;
  public static final byte EmergencyAlert = 3;

  private static final String[] names = { "Undefined", "GroupCall", "PrivateCall", "EmergencyAlert", };

  /**
   * Indexes names by code, so name(2) returns "PrivateCall"; codes above 3 throw.
   */
  public static String name(int e) { return names[e]; }
}
