/*
 * Gateway status codes 0 to 2; name() uses the code as an array index, so other values throw.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

public final class EnumGatewayStatus {
  private EnumGatewayStatus() { }
  public static final byte Undefined = 0;
  public static final byte Inactive = 1;
  public static final byte Active = 2;

  private static final String[] names = { "Undefined", "Inactive", "Active", };

  public static String name(int e) { return names[e]; }
};
