package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - LE WACN ID
 */
public class TlvSystem  extends TlvUtf16LeValue {
  public static final int TAG = TAG_SYSTEM;

  public int GetTag() {
    return TAG;
 }
}
