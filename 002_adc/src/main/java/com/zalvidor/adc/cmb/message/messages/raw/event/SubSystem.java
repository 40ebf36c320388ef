/*
 * Byte codes for subsystems 0 to 3; name() uses the code as an index into the label table, so any
 * other value throws ArrayIndexOutOfBoundsException.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

public final class SubSystem {
  private SubSystem() { }
  public static final byte Undefined = 0;
  public static final byte CapacityMax = 1;
  public static final byte BridgedSystem = 2;
  public static final byte Cmb = 3;

  private static final String[] names = { "Undefined", "CapacityMax", "BridgedSystem", "Cmb", };

  public static String name(int e) { return names[e]; }
};
