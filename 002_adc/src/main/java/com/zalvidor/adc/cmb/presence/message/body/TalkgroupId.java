/*
 * Tag-15 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - Talkgroup ID
 */
public class TalkgroupId extends TlvUtf16LeValue  {
  public static final int TAG = TAG_TALKGROUP_ID;

  @Override
  public int GetTag() {
    return TAG;
 }
}
