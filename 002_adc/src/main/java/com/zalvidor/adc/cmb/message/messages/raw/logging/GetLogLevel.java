/*
 * FlatBuffers table with no fields. A reader positions a view with getRootAsGetLogLevel, and a
 * writer emits it by calling startGetLogLevel and then endGetLogLevel.
 */
package com.zalvidor.adc.cmb.message.messages.raw.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GetLogLevel
 */
public final class GetLogLevel extends Table {
  public static GetLogLevel getRootAsGetLogLevel(ByteBuffer _bb) { return getRootAsGetLogLevel(_bb, new GetLogLevel()); }
  /**
   * Switches the buffer to little-endian, then adds the 32-bit root offset found at the current
   * position to that position to locate the table.
   */
  public static GetLogLevel getRootAsGetLogLevel(ByteBuffer _bb, GetLogLevel obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public GetLogLevel __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  /**
   * The returned offset from endGetLogLevel is what gets finished as a root or stored in a parent.
   */
  public static void startGetLogLevel(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endGetLogLevel(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
