/*
 * Group registration presence codes 0 to 2; name() looks the label up by index and throws outside
 * that range.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

public final class EnumGroupRegPresenceState {
  private EnumGroupRegPresenceState() { }
  public static final byte Undefined = 0;
  public static final byte Grouped = 1;
  public static final byte Ungrouped = 2;

  private static final String[] names = { "Undefined", "Grouped", "Ungrouped", };

  public static String name(int e) { return names[e]; }
};
