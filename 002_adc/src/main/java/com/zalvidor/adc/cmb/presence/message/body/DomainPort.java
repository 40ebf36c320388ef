/*
 * Tag-24 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - IPOSI Server Port
 */
public class DomainPort extends TlvUtf16LeValue {
  public static final int TAG = TAG_LE_DOMAIN_PORT;
  
  public int GetTag() {
    return TAG;
  }
}
