/*
 * Unit type codes 0 to 2; name() uses the code as an index, so out-of-range values throw.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

public final class EnumUnitTypes {
  private EnumUnitTypes() { }
  public static final byte Undefined = 0;
  public static final byte SU = 1;
  public static final byte Group = 2;

  private static final String[] names = { "Undefined", "SU", "Group", };

  public static String name(int e) { return names[e]; }
};
