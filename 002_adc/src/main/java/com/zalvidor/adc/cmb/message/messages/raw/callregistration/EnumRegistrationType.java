package com.zalvidor.adc.cmb.message.messages.raw.callregistration;

@SuppressWarnings("unused")
public final class EnumRegistrationType {
  private EnumRegistrationType() { }
  public static final byte Undefined = 0;
  public static final byte GroupCall = 1;
  public static final byte PrivateCall = 2;

  private static final String[] names = { "Undefined", "GroupCall", "PrivateCall", };

  /**
   * Any code outside 0 to 2 throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
