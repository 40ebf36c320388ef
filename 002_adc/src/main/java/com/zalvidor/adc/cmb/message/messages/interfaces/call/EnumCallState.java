/*
 * Call states are numbered by declaration order and decoded from a byte.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.call;

public enum EnumCallState
{
  Undefined,
  Setup,
  WaitingForResponse,
  Queued,
  InCall,
  HoldCall,
  NormalShutdown,
  ErrorShutdown,

  MaxValue;

  /**
   * A byte always fits in an int, so only the sign check matters; 8 gives MaxValue and 9 throws.
   */
  public static EnumCallState GetEnum(byte val)
  {
    final int ordinal = (int) val;
    assert (ordinal == val) && (val >= 0) : "This enum value is not a valid ordinal!";
    return EnumCallState.values()[ordinal];
  }
}
