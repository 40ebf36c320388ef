/*
 * Lists the connection state codes 0 to 4 as byte constants; name returns the matching label by
 * array index and throws ArrayIndexOutOfBoundsException for values outside 0 to 4.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

public final class SystemConnectionState {
  private SystemConnectionState() { }
  public static final byte NotConnected = 0;
  public static final byte Connecting = 1;
  public static final byte ConnectionFailed = 2;
  public static final byte Connected = 3;
  public static final byte ConnectionDropped = 4;

  private static final String[] names = { "NotConnected", "Connecting", "ConnectionFailed", "Connected", "ConnectionDropped", };

  public static String name(int e) { return names[e]; }
}
