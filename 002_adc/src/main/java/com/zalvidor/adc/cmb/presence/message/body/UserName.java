package com.zalvidor.adc.cmb.presence.message.body;

/**
 * User name TLV, tag 12, holding a UTF-16LE string.
 */
public class UserName extends TlvUtf16LeValue {
  public static final int TAG = TAG_USER_NAME;
  
  @Override
  public int GetTag() {
    return TAG;
  }
}
