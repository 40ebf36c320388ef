/*
 * Integer bit flags for call attributes; each is a distinct power of two, so several combine with
 * bitwise OR.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

public final class FlagsCallAttributes {
  private FlagsCallAttributes() { }
  /**
   * For example, Keyup | CallStart is 16 + 8192 = 8208, and (attrs & Keyup) != 0 tests one flag.
   */
  public static final int VoiceTxStart = 1;
  public static final int KeyerOnEmergency = 2;
  public static final int SessionOnEmergency = 4;
  public static final int Unkey = 8;
  public static final int Keyup = 16;
  public static final int JoinCall = 32;
  public static final int AudioTaskIdle = 64;
  public static final int AudioTaskServicing = 128;
  public static final int VoiceTxStartPending = 256;
  public static final int EmergencyTransitioned = 512;
  public static final int BroadcastGroupTransmission = 1024;
  public static final int Privacy = 2048;
  public static final int InitialKeyup = 4096;
  public static final int CallStart = 8192;

}
