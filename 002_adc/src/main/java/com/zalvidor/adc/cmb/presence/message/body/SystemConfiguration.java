/*
 * Tag-22 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

public class SystemConfiguration extends TlvUtf16LeValue {
  public static final int TAG = TAG_SYSTEM_CONFIGURATION;

  @Override
  public int GetTag() {
    return TAG;
 }
}
