/*
 * Gateway mode codes 0 to 3; name() indexes its labels by code and throws for anything outside
 * that range.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

public final class EnumGatewayMode {
  private EnumGatewayMode() { }
  public static final byte Undefined = 0;
  public static final byte Primary = 1;
  public static final byte Secondary = 2;
  public static final byte StandAlone = 3;

  private static final String[] names = { "Undefined", "Primary", "Secondary", "StandAlone", };

  public static String name(int e) { return names[e]; }
};
