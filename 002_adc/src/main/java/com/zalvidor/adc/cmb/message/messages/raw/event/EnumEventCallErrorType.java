/*
 * Byte codes 0 to 4 for the kind of call an error refers to, with names kept in the same order as
 * the values.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

@SuppressWarnings("unused")
public final class EnumEventCallErrorType {
  private EnumEventCallErrorType() { }
  public static final byte Undefined = 0;
  public static final byte GroupCall = 1;
  public static final byte PrivateCall = 2;
  public static final byte Emergency = 3;
  public static final byte EmergencyAlert = 4;

  private static final String[] names = { "Undefined", "GroupCall", "PrivateCall", "Emergency", "EmergencyAlert", };

  /**
   * Direct array lookup: a value outside 0 to 4 throws ArrayIndexOutOfBoundsException rather than
   * returning a fallback name.
   */
  public static String name(int e) { return names[e]; }
}
