/*
 * Byte tags for the outer message body kinds; name maps a tag to its text by direct array index.
 * The array order must match the constant values, and a tag outside 0 to 10 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zalvidor.adc.cmb.message.messages.raw;

public final class MessageType {
  private MessageType() { }
  public static final byte NONE = 0;
  public static final byte Acknowledgements = 1;
  public static final byte Service = 2;
  public static final byte System = 3;
  public static final byte Log = 4;
  public static final byte Presence = 5;
  public static final byte BaseCall = 6;
  public static final byte Config = 7;
  public static final byte CallRegistration = 8;
  public static final byte BaseUrMigration = 9;
  public static final byte Event = 10;

  private static final String[] names = { "NONE", "Acknowledgements", "Service", "System", "Log", "Presence", "BaseCall", "Config", "CallRegistration", "BaseUrMigration", "Event", };

  public static String name(int e) { return names[e]; }
}
