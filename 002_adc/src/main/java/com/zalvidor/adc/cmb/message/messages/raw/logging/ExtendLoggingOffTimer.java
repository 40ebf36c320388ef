/*
 * FlatBuffers table that declares no fields. Reading only positions a view on the buffer, and
 * writing is startExtendLoggingOffTimer followed directly by endExtendLoggingOffTimer.
 */
package com.zalvidor.adc.cmb.message.messages.raw.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ExtendLoggingOffTimer
 */
public final class ExtendLoggingOffTimer extends Table {
  public static ExtendLoggingOffTimer getRootAsExtendLoggingOffTimer(ByteBuffer _bb) { return getRootAsExtendLoggingOffTimer(_bb, new ExtendLoggingOffTimer()); }
  /**
   * Sets the caller's buffer to little-endian. The int at the current position is the root table's
   * offset relative to that position, so adding the position gives the table's absolute start.
   */
  public static ExtendLoggingOffTimer getRootAsExtendLoggingOffTimer(ByteBuffer _bb, ExtendLoggingOffTimer obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ExtendLoggingOffTimer __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  /**
   * Opens a table with zero vtable slots; the end call must come before any other object is
   * started in this builder.
   */
  public static void startExtendLoggingOffTimer(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endExtendLoggingOffTimer(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
