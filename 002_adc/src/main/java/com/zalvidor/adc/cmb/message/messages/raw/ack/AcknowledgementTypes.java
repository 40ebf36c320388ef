/*
 * Byte tags for acknowledgement bodies. name indexes the array directly, so only 0 and 1 resolve
 * and anything else throws.
 */
package com.zalvidor.adc.cmb.message.messages.raw.ack;

public final class AcknowledgementTypes {
  private AcknowledgementTypes() { }
  public static final byte NONE = 0;
  public static final byte AckMessage = 1;

  private static final String[] names = { "NONE", "AckMessage", };

  public static String name(int e) { return names[e]; }
}
