package com.zalvidor.adc.cmb.message.messages.raw.callregistration;

@SuppressWarnings("unused")
public final class RegistrationMessageTypes {
  private RegistrationMessageTypes() { }
  public static final byte NONE = 0;
  public static final byte CallRegistrationRequest = 1;
  public static final byte CallRegistrationResponse = 2;
  public static final byte CallRegistrationEnd = 3;

  private static final String[] names = { "NONE", "CallRegistrationRequest", "CallRegistrationResponse", "CallRegistrationEnd", };

  /**
   * Any code outside 0 to 3 throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
