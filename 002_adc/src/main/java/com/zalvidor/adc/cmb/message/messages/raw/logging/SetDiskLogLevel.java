/*
 * FlatBuffers table with a single byte field holding a log level. createSetDiskLogLevel builds it
 * in one call. Otherwise a writer calls startSetDiskLogLevel, then addLevel, then
 * endSetDiskLogLevel, and the reader's level() returns the byte or 0 when the slot is absent.
 */
package com.zalvidor.adc.cmb.message.messages.raw.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SetDiskLogLevel extends Table {
  public static SetDiskLogLevel getRootAsSetDiskLogLevel(ByteBuffer _bb) { return getRootAsSetDiskLogLevel(_bb, new SetDiskLogLevel()); }
  /**
   * Forces little-endian order on the caller's buffer. The table start is the root offset read at
   * the current position plus that position.
   */
  public static SetDiskLogLevel getRootAsSetDiskLogLevel(ByteBuffer _bb, SetDiskLogLevel obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public SetDiskLogLevel __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * LogLevel 0 - Trace 1 - Debug 2 - Info 3 - Notice 4 - Warn
   * 5 - Error 6 - Fatal 7 - Off
   */
  public byte level() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }

  /**
   * Builds a complete table in one step. No other object may be open in the builder when this is
   * called.
   */
  public static int createSetDiskLogLevel(FlatBufferBuilder builder,
      byte level) {
    builder.startObject(1);
    SetDiskLogLevel.addLevel(builder, level);
    return SetDiskLogLevel.endSetDiskLogLevel(builder);
  }

  public static void startSetDiskLogLevel(FlatBufferBuilder builder) { builder.startObject(1); }
  /**
   * Field slot 0 with default 0. The builder skips a value equal to its default unless
   * forceDefaults is set, so Trace (0) is not written, and level() still reads 0 from the missing
   * slot.
   */
  public static void addLevel(FlatBufferBuilder builder, byte level) { builder.addByte(0, level, 0); }
  public static int endSetDiskLogLevel(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
