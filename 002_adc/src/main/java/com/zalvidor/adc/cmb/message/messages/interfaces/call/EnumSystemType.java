/*
 * System types are decoded from a byte by ordinal, including MaxValue at 4.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.call;

public enum EnumSystemType {
  Undefined,
  XRT,
  VRC,
  LCP,

  MaxValue;

  /**
   * A negative byte trips the assert, and any value above 4 throws.
   */
  public static EnumSystemType GetEnum(byte val) {
    final int ordinal = (int) val;
    assert (ordinal == val) && (val >= 0) : "This enum value is not a valid ordinal!";
    return EnumSystemType.values()[ordinal];
  }
}
