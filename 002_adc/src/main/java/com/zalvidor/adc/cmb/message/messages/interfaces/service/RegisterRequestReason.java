/*
 * Lists the reasons a register request can carry and maps a byte to one of them by ordinal.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.service;

public enum RegisterRequestReason
{
  Unspecified, GoneTooLong, UnexpectedMessage, MaxValue;

  public static RegisterRequestReason GetEnum(byte val)
  {
    int ordinal = val;
    assert (ordinal == val && val >= 0) :
        "This enum value is not a valid ordinal!";
    // A byte of 2 yields UnexpectedMessage, and 4 or more throws ArrayIndexOutOfBoundsException.
    return RegisterRequestReason.values()[ordinal];
  }
};
