/*
 * Defines a FlatBuffers table with no fields, so building one takes only startDeregister followed
 * by endDeregister. The value endDeregister returns is the table's offset, which goes to an
 * enclosing table or to builder.finish.
 */
package com.zalvidor.adc.cmb.message.messages.raw.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Deregister extends Table {
  public static Deregister getRootAsDeregister(ByteBuffer _bb) { return getRootAsDeregister(_bb, new Deregister()); }
  public static Deregister getRootAsDeregister(ByteBuffer _bb, Deregister obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Deregister __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  public static void startDeregister(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endDeregister(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
