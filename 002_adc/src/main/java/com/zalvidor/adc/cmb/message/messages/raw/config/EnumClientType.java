package com.zalvidor.adc.cmb.message.messages.raw.config;

@SuppressWarnings("unused")
public final class EnumClientType {
  private EnumClientType() { }
  public static final byte Xrt = 0;
  public static final byte Vrc = 1;

  private static final String[] names = { "Xrt", "Vrc", };

  /**
   * Only 0 and 1 have names. Any other value throws.
   */
  public static String name(int e) { return names[e]; }
}
