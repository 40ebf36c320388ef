/*
 * Tag-27 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - LE Slot Type
 */
public class SlotType  extends TlvUtf16LeValue {
  public static final int TAG = TAG_SLOT_TYPE;

  public int GetTag() {
    return TAG;
 }
}
