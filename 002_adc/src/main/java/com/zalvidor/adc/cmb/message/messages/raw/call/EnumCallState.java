/*
 * Byte codes naming call states, with a lookup from code to name.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

public final class EnumCallState {
  private EnumCallState() { }
  public static final byte Undefined = 0;
  public static final byte Setup = 1;
  public static final byte WaitingForResponse = 2;
  public static final byte Queued = 3;
  public static final byte InCall = 4;
  public static final byte HoldCall = 5;
  public static final byte NormalShutdown = 6;
  public static final byte ErrorShutdown = 7;

  private static final String[] names = { "Undefined", "Setup", "WaitingForResponse", "Queued", "InCall", "HoldCall", "NormalShutdown", "ErrorShutdown", };

  /**
   * The array index equals the code, so name(4) returns "InCall"; a code outside 0 to 7 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
