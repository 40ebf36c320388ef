/*
 * Reads and builds a FlatBuffers table holding a union: a type byte, logBodyType, and an offset to
 * the body table that type names. A writer finishes the body table first, then stores its offset
 * with the matching type. A reader checks logBodyType and passes an instance of the matching class
 * to logBody.
 */
package com.zalvidor.adc.cmb.message.messages.raw.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Log extends Table {
  public static Log getRootAsLog(ByteBuffer _bb) { return getRootAsLog(_bb, new Log()); }
  public static Log getRootAsLog(ByteBuffer _bb, Log obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Log __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Reads 0 when the type byte is absent.
   */
  public byte logBodyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns null when absent; logBodyType says which Table subclass to pass in.
   */
  public Table logBody(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  public static int createLog(FlatBufferBuilder builder,
      byte logBody_type,
      int logBodyOffset) {
    builder.startObject(2);
    // The 4-byte body offset is added before the 1-byte type, largest first, which keeps alignment
    // padding small.
    Log.addLogBody(builder, logBodyOffset);
    Log.addLogBodyType(builder, logBody_type);
    return Log.endLog(builder);
  }

  public static void startLog(FlatBufferBuilder builder) { builder.startObject(2); }
  /**
   * A type of 0 equals the default and is not written.
   */
  public static void addLogBodyType(FlatBufferBuilder builder, byte logBodyType) { builder.addByte(0, logBodyType, 0); }
  public static void addLogBody(FlatBufferBuilder builder, int logBodyOffset) { builder.addOffset(1, logBodyOffset, 0); }
  public static int endLog(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
