/*
 * Tag-23 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - IPv4 Address
 */
public class DomainIp  extends TlvUtf16LeValue {
  public static final int TAG = TAG_LE_DOMAIN_IP;
  
  public int GetTag() {
    return TAG;
  }
}
