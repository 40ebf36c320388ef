/*
 * Reads and writes a FlatBuffers table that holds one 64-bit field, Timeout. createShutdownRequest
 * performs start, add and end in one call, and the separate methods do the same in steps and must
 * be called in that order. The reader returns 0L when the field is absent.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ShutdownRequest extends Table {
  public static ShutdownRequest getRootAsShutdownRequest(ByteBuffer _bb) { return getRootAsShutdownRequest(_bb, new ShutdownRequest()); }
  public static ShutdownRequest getRootAsShutdownRequest(ByteBuffer _bb, ShutdownRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ShutdownRequest __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * The schema field is spelled Timeout, so the accessor keeps the capital T.
   */
  public long Timeout() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createShutdownRequest(FlatBufferBuilder builder,
      long Timeout) {
    // One slot is reserved, for Timeout at slot 0, which the reader finds at vtable offset 4.
    builder.startObject(1);
    ShutdownRequest.addTimeout(builder, Timeout);
    return ShutdownRequest.endShutdownRequest(builder);
  }

  public static void startShutdownRequest(FlatBufferBuilder builder) { builder.startObject(1); }
  /**
   * A Timeout of 0 equals the default and is not stored. Readers get 0L from the accessor's
   * default, so 0 and absent cannot be told apart.
   */
  public static void addTimeout(FlatBufferBuilder builder, long Timeout) { builder.addLong(0, Timeout, 0L); }
  public static int endShutdownRequest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
