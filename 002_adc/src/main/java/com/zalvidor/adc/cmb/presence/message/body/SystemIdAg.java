/*
 * Tag-41 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - System ID AG
 */
public class SystemIdAg  extends TlvUtf16LeValue {
  public static final int TAG = TAG_SYSTEM_ID_AG;

  public int GetTag() {
    return TAG;
 }
}
