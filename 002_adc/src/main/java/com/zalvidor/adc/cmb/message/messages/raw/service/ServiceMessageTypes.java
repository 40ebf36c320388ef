/*
 * Holds the service message type codes 0 to 5, with NONE as 0. name returns each code's label by
 * indexing the array and throws ArrayIndexOutOfBoundsException outside 0 to 5.
 */
package com.zalvidor.adc.cmb.message.messages.raw.service;

public final class ServiceMessageTypes {
  private ServiceMessageTypes() { }
  public static final byte NONE = 0;
  public static final byte Register = 1;
  public static final byte RegisterRequest = 2;
  public static final byte Deregister = 3;
  public static final byte QueryServiceInfo = 4;
  public static final byte ServiceInfoResp = 5;

  private static final String[] names = { "NONE", "Register", "RegisterRequest", "Deregister", "QueryServiceInfo", "ServiceInfoResp", };

  public static String name(int e) { return names[e]; }
}
