/*
 * Defines a FlatBuffers table with no fields. startRestart and endRestart are the whole write
 * path, and the offset they return is what an enclosing table stores.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Restart extends Table {
  public static Restart getRootAsRestart(ByteBuffer _bb) { return getRootAsRestart(_bb, new Restart()); }
  /**
   * Sets the caller's buffer to little-endian, then adds the root offset read at the buffer's
   * position to that position.
   */
  public static Restart getRootAsRestart(ByteBuffer _bb, Restart obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Restart __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  public static void startRestart(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endRestart(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
