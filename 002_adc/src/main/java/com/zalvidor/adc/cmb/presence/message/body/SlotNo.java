/*
 * Tag-26 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - LE Slot Number
 */
public class SlotNo  extends TlvUtf16LeValue {
  public static final int TAG = TAG_SLOT_NO;

  public int GetTag() {
    return TAG;
 }
}
