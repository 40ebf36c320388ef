/*
 * Byte tags for call message body kinds. name maps a tag to its text by direct array index, so
 * only 0 to 5 resolve and any other value throws.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

public final class CallMessageTypes {
  private CallMessageTypes() { }
  public static final byte NONE = 0;
  public static final byte Call = 1;
  public static final byte CallRequest = 2;
  public static final byte JoinCall = 3;
  public static final byte LeaveCall = 4;
  public static final byte CallVoiceStateChange = 5;

  private static final String[] names = { "NONE", "Call", "CallRequest", "JoinCall", "LeaveCall", "CallVoiceStateChange", };

  public static String name(int e) { return names[e]; }
}
