/*
 * Byte codes naming system types, with a name lookup.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

public final class EnumSystemType {
  private EnumSystemType() { }
  public static final byte Undefined = 0;
  public static final byte XRT = 1;
  public static final byte VRC = 2;
  public static final byte LCP = 3;

  private static final String[] names = { "Undefined", "XRT", "VRC", "LCP", };

  /**
   * Looks up by code, so name(1) returns "XRT".
   */
  public static String name(int e) { return names[e]; }
}
