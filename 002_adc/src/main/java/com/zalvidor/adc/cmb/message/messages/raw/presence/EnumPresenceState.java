/*
 * Presence codes 0 to 2; name() returns the label at that index and throws
 * ArrayIndexOutOfBoundsException otherwise.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

public final class EnumPresenceState {
  private EnumPresenceState() { }
  public static final byte Undefined = 0;
  public static final byte Present = 1;
  public static final byte Absent = 2;

  private static final String[] names = { "Undefined", "Present", "Absent", };

  public static String name(int e) { return names[e]; }
};
