/*
 * Byte codes 0 to 2 for a status reason, with their names; name uses the code as an array index,
 * so a value outside 0 to 2 throws.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

@SuppressWarnings("unused")
public final class CmbStatusReasons {
  private CmbStatusReasons() { }
  public static final byte VrcActive = 0;
  public static final byte VrcInactive = 1;
  public static final byte Unknown = 2;

  private static final String[] names = { "VrcActive", "VrcInactive", "Unknown", };

  public static String name(int e) { return names[e]; }
}
