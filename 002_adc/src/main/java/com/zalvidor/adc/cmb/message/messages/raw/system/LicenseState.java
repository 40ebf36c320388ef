/*
 * Defines the license state codes 0 to 3; name maps each code to its label by array index and
 * throws for any other value.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

public final class LicenseState {
  private LicenseState() { }
  public static final byte Unknown = 0;
  public static final byte Licensed = 1;
  public static final byte NotLicensed = 2;
  public static final byte Broken = 3;

  private static final String[] names = { "Unknown", "Licensed", "NotLicensed", "Broken", };

  public static String name(int e) { return names[e]; }
}
