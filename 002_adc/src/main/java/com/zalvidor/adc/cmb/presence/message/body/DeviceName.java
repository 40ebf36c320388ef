/*
 * Tag-11 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

public class DeviceName extends TlvUtf16LeValue {
  public static final int TAG = TAG_DEVICE_NAME;
  
  @Override
  public int GetTag() {
    return TAG;
  }
}
