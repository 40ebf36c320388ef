package com.zalvidor.adc.cmb.message.messages.raw.config;

@SuppressWarnings("unused")
public final class ConfigMessageTypes {
  private ConfigMessageTypes() { }
  public static final byte NONE = 0;
  public static final byte SystemManagerConfiguration = 1;
  public static final byte ConfigSetRequest = 2;
  public static final byte ConfigQuery = 3;
  public static final byte ConfigQueryResponse = 4;

  private static final String[] names = { "NONE", "SystemManagerConfiguration", "ConfigSetRequest", "ConfigQuery", "ConfigQueryResponse", };

  /**
   * Any code outside 0 to 4 throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
