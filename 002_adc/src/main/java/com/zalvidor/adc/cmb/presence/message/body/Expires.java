/*
 * Tag-1 element behind ReliableSubscribev2's expires accessors; MAX_VALUE is the largest unsigned
 * 32-bit number.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * TLV - Expires
 *
 */
public class Expires extends TlvVlUInt32 {

  public static final int TAG = TAG_EXPIRES;

  public static final long MAX_VALUE = 4294967295L;

  @Override
  public int GetTag() {
    return TAG;
  }
}
