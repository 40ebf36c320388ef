/*
 * Tag-14 string element whose predicates compare the whole decoded text with "0", "1" or "2"; any
 * other text, or a null value, makes all three return false.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - Presence State
 */
public class PresenceState extends TlvUtf16LeValue  {
  public static final int TAG = TAG_PRESENCE_STATE;
  public static final String UNKNOWN = "0";
  public static final String PRESENT = "1";
  public static final String ABSENT = "2";

  @Override
  public int GetTag() {
    return TAG;
 }
  
  public boolean IsPresent() {
    return PRESENT.equals(GetValue());
  }
  
  public boolean IsAbsent() {
    return ABSENT.equals(GetValue());
  }
  
  public boolean IsUnknown() {
    return UNKNOWN.equals(GetValue());
  }
}
