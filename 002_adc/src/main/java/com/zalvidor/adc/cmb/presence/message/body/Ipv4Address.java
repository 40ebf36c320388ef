/*
 * Tag-13 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - IPv4 Address
 */
public class Ipv4Address  extends TlvUtf16LeValue {
  public static final int TAG = TAG_IPV4_ADDRESS;
  
  public int GetTag() {
    return TAG;
  }
}
