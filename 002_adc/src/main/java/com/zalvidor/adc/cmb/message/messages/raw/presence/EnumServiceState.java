/*
 * Service state codes 0 to 2; name() indexes the label array directly, throwing for other values.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

public final class EnumServiceState {
  private EnumServiceState() { }
  public static final byte Undefined = 0;
  public static final byte Running = 1;
  public static final byte Stop = 2;

  private static final String[] names = { "Undefined", "Running", "Stop", };

  public static String name(int e) { return names[e]; }
};
