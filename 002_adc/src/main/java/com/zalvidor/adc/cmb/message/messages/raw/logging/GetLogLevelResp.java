/*
 * Reads and builds a FlatBuffers table of three one-byte fields: an enabled flag, level and
 * diskLevel. Writers call createGetLogLevelResp, or start, the add methods and end in that order.
 * Readers get false or 0 for any field the sender left out, because each getter checks the field's
 * vtable slot before reading.
 */
package com.zalvidor.adc.cmb.message.messages.raw.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GetLogLevelResp extends Table {
  public static GetLogLevelResp getRootAsGetLogLevelResp(ByteBuffer _bb) { return getRootAsGetLogLevelResp(_bb, new GetLogLevelResp()); }
  public static GetLogLevelResp getRootAsGetLogLevelResp(ByteBuffer _bb, GetLogLevelResp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public GetLogLevelResp __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Any nonzero stored byte reads as true.
   */
  public boolean enabled() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public byte level() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte diskLevel() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createGetLogLevelResp(FlatBufferBuilder builder,
      boolean enabled,
      byte level,
      byte diskLevel) {
    // All three fields are one byte wide, so they go in last field first.
    builder.startObject(3);
    GetLogLevelResp.addDiskLevel(builder, diskLevel);
    GetLogLevelResp.addLevel(builder, level);
    GetLogLevelResp.addEnabled(builder, enabled);
    return GetLogLevelResp.endGetLogLevelResp(builder);
  }

  public static void startGetLogLevelResp(FlatBufferBuilder builder) { builder.startObject(3); }
  /**
   * false here, and a level or diskLevel of 0 below, match their defaults and are not written.
   * Readers cannot tell such a field apart from one that was never set.
   */
  public static void addEnabled(FlatBufferBuilder builder, boolean enabled) { builder.addBoolean(0, enabled, false); }
  public static void addLevel(FlatBufferBuilder builder, byte level) { builder.addByte(1, level, 0); }
  public static void addDiskLevel(FlatBufferBuilder builder, byte diskLevel) { builder.addByte(2, diskLevel, 0); }
  public static int endGetLogLevelResp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
