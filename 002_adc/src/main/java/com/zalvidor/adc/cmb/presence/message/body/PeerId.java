/*
 * Tag-28 body element holding a UTF-16LE string value.
 */
package com.zalvidor.adc.cmb.presence.message.body;

/**
 * RW-TLV - IPOSI Peer ID
 */
public class PeerId extends TlvUtf16LeValue{
  public static final int TAG = TAG_PEER_ID;

  @Override
  public int GetTag() {
    return TAG;
  }
}
