/*
 * Names the request reason codes 0 to 2; name looks the value up by array index and throws for
 * anything outside that range.
 */
package com.zalvidor.adc.cmb.message.messages.raw.service;

public final class RegisterRequestReason {
  private RegisterRequestReason() { }
  public static final byte Unspecified = 0;
  public static final byte GoneTooLong = 1;
  public static final byte UnexpectedMessage = 2;

  private static final String[] names = { "Unspecified", "GoneTooLong", "UnexpectedMessage", };

  public static String name(int e) { return names[e]; }
}
