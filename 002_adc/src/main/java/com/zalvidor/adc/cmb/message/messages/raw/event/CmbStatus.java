/*
 * Byte codes 0 to 2 for a status, with names in the same order; name indexes the array directly,
 * so any other value throws.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

@SuppressWarnings("unused")
public final class CmbStatus {
  private CmbStatus() { }
  public static final byte Active = 0;
  public static final byte Inactive = 1;
  public static final byte Unknown = 2;

  private static final String[] names = { "Active", "Inactive", "Unknown", };

  public static String name(int e) { return names[e]; }
}
