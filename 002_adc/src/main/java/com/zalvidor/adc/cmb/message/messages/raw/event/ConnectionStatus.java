/*
 * Two byte codes, Connected as 0 and Disconnected as 1; name maps each back to its string and
 * throws for any other value.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

@SuppressWarnings("unused")
public final class ConnectionStatus {
  private ConnectionStatus() { }
  public static final byte Connected = 0;
  public static final byte Disconnected = 1;

  private static final String[] names = { "Connected", "Disconnected", };

  public static String name(int e) { return names[e]; }
}
