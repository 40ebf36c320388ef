/*
 * Reads and builds a FlatBuffers table carrying one log entry: a message string, a one-byte level
 * and two 64-bit values, timestamp and nanoTime. The message string is created in the builder
 * first. The other fields are scalars added directly, and fields left out read back as null or 0.
 */
package com.zalvidor.adc.cmb.message.messages.raw.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LogMessage extends Table {
  public static LogMessage getRootAsLogMessage(ByteBuffer _bb) { return getRootAsLogMessage(_bb, new LogMessage()); }
  public static LogMessage getRootAsLogMessage(ByteBuffer _bb, LogMessage obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public LogMessage __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String message() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer messageAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * LogLevel 0 - Trace 1 - Debug 2 - Info 3 - Notice 4 - Warn
   * 5 - Error 6 - Fatal 7 - Off
   */
  public byte level() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public long timestamp() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long nanoTime() { int o = __offset(10); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createLogMessage(FlatBufferBuilder builder,
      int messageOffset,
      byte level,
      long timestamp,
      long nanoTime) {
    // The message string must be created before startObject.
    builder.startObject(4);
    // The two 8-byte longs go in before the 4-byte string offset and the 1-byte level, largest
    // first, which keeps alignment padding small.
    LogMessage.addNanoTime(builder, nanoTime);
    LogMessage.addTimestamp(builder, timestamp);
    LogMessage.addMessage(builder, messageOffset);
    LogMessage.addLevel(builder, level);
    return LogMessage.endLogMessage(builder);
  }

  public static void startLogMessage(FlatBufferBuilder builder) { builder.startObject(4); }
  /**
   * A messageOffset of 0 equals the default and is not written, so message() then returns null.
   */
  public static void addMessage(FlatBufferBuilder builder, int messageOffset) { builder.addOffset(0, messageOffset, 0); }
  /**
   * Level 0 equals the default and is not stored, but level() returns 0 for an absent field, so
   * Trace still reads back as Trace.
   */
  public static void addLevel(FlatBufferBuilder builder, byte level) { builder.addByte(1, level, 0); }
  /**
   * A timestamp of 0, and a nanoTime of 0 below, are left out of the buffer; the getters still
   * return 0 for them.
   */
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(2, timestamp, 0L); }
  public static void addNanoTime(FlatBufferBuilder builder, long nanoTime) { builder.addLong(3, nanoTime, 0L); }
  public static int endLogMessage(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
