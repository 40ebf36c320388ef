/*
 * Byte codes 0 to 7 for why a call failed, with a lookup that turns a code back into its name.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

@SuppressWarnings("unused")
public final class CallErrorReason {
  private CallErrorReason() { }
  public static final byte Undefined = 0;
  public static final byte MaxTalkPathsBusy = 1;
  public static final byte UnsupportedCallType = 2;
  public static final byte TargetNotAvailable = 3;
  public static final byte ResourceNotAvailable = 4;
  public static final byte NotRegistered = 5;
  public static final byte Timeout = 6;
  public static final byte CallDenied = 7;

  /**
   * The order must match the constants, because each code is used directly as an index into this
   * array.
   */
  private static final String[] names = { "Undefined", "MaxTalkPathsBusy", "UnsupportedCallType", "TargetNotAvailable", "ResourceNotAvailable", "NotRegistered", "Timeout", "CallDenied", };

  /**
   * Throws ArrayIndexOutOfBoundsException for any value outside 0 to 7, including a negative byte
   * widened to int.
   */
  public static String name(int e) { return names[e]; }
}
