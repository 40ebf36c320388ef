/*
 * Byte codes for migration progress stages, from Unknown (0) to Done (5); name() looks the label
 * up by array index, so any other value throws.
 */
package com.zalvidor.adc.cmb.message.messages.raw.urmigration;

public final class EnumState {
  private EnumState() { }
  public static final byte Unknown = 0;
  public static final byte Idle = 1;
  public static final byte WaitingForHeader = 2;
  public static final byte TransferingBlocks = 3;
  public static final byte ConvertingFile = 4;
  public static final byte Done = 5;

  private static final String[] names = { "Unknown", "Idle", "WaitingForHeader", "TransferingBlocks", "ConvertingFile", "Done", };

  public static String name(int e) { return names[e]; }
}
