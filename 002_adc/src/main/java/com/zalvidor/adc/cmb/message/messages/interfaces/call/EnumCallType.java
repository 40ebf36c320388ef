/*
 * Call types are decoded from a byte by ordinal; the values 0 to 4 are valid.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.call;

public enum EnumCallType {
  Undefined,
  GroupCall,
  PrivateCall,
  EmergencyAlert,

  MaxValue;

  /**
   * A negative byte fails the assert, and 5 or more throws ArrayIndexOutOfBoundsException.
   */
  public static EnumCallType GetEnum(byte val) {
    final int ordinal = (int) val;
    assert (ordinal == val) && (val >= 0) : "This enum value is not a valid ordinal!";
    return EnumCallType.values()[ordinal];
  }
}
