/*
 * Reads and writes a FlatBuffers table with no fields, so only its presence carries meaning.
 * startHello opens a zero-slot table and endHello returns its offset for a parent table or for
 * finishing the buffer.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Hello extends Table {
  public static Hello getRootAsHello(ByteBuffer _bb) { return getRootAsHello(_bb, new Hello()); }
  public static Hello getRootAsHello(ByteBuffer _bb, Hello obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Hello __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  /**
   * Zero slots means nothing may be added between start and end.
   */
  public static void startHello(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endHello(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
