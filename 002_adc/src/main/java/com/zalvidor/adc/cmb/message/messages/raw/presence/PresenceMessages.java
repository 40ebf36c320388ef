/*
 * Maps each presence message type code, a byte from 0 to 5, to its name; name looks the value up
 * directly as an index into the names array.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

public final class PresenceMessages {
  private PresenceMessages() { }
  public static final byte NONE = 0;
  public static final byte GroupRegistrationSet = 1;
  public static final byte SubscriberRegistrationSet = 2;
  public static final byte PresenceInfo = 3;
  public static final byte ManagerPresenceInfo = 4;
  public static final byte ManagerPresenceInfoRequest = 5;

  private static final String[] names = { "NONE", "GroupRegistrationSet", "SubscriberRegistrationSet", "PresenceInfo", "ManagerPresenceInfo", "ManagerPresenceInfoRequest", };

  /**
   * Any value outside 0 to 5, including a negative byte, throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
