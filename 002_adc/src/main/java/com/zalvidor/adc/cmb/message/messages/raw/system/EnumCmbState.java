/*
 * Defines the CMB state codes 0 to 4 as bytes; name returns a code's label by array index and
 * throws for any value outside 0 to 4.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

public final class EnumCmbState {
  private EnumCmbState() { }
  public static final byte Undefined = 0;
  public static final byte Inactive = 1;
  public static final byte Active = 2;
  public static final byte RestartRequired = 3;
  public static final byte Disabled = 4;

  private static final String[] names = { "Undefined", "Inactive", "Active", "RestartRequired", "Disabled", };

  public static String name(int e) { return names[e]; }
}
