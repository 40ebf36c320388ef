/*
 * Byte codes for a migration outcome, 0 through 5, with 0 labelled Unset; name() returns the
 * matching label by array index and throws for any other value.
 */
package com.zalvidor.adc.cmb.message.messages.raw.urmigration;

public final class EnumResult {
  private EnumResult() { }
  public static final byte Unset = 0;
  public static final byte Successful = 1;
  public static final byte Cancelled = 2;
  public static final byte ErrorException = 3;
  public static final byte ErrorTimeout = 4;
  public static final byte ErrorNak = 5;

  private static final String[] names = { "Unset", "Successful", "Cancelled", "ErrorException", "ErrorTimeout", "ErrorNak", };

  public static String name(int e) { return names[e]; }
}
