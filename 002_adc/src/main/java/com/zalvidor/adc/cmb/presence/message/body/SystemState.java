/*
 * Tag-42 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - LE System State
 */
public class SystemState  extends TlvUtf16LeValue {
  public static final int TAG = TAG_SYSTEM_STATE;

  public int GetTag() {
    return TAG;
 }
}
