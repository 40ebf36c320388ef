/*
 * Tag-6 element holding an unsigned 16-bit value, sent low byte first.
 */
package com.zalvidor.adc.cmb.presence.message.body;

public class TcpPort extends TlvUint16 {
  public static final int TAG = TAG_TCP_PORT;

  @Override
  public int GetTag() {
    return TAG;
 }
}
