package com.zalvidor.adc.cmb.message.messages.raw.callregistration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("all")
public final class CallRegistrationEnd extends Table {
  public static CallRegistrationEnd getRootAsCallRegistrationEnd(ByteBuffer _bb) { return getRootAsCallRegistrationEnd(_bb, new CallRegistrationEnd()); }
  public static CallRegistrationEnd getRootAsCallRegistrationEnd(ByteBuffer _bb, CallRegistrationEnd obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CallRegistrationEnd __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  /**
   * Holds no fields. startObject(0) yields an empty table whose only content is its vtable, so
   * there is nothing to read back.
   */
  public static void startCallRegistrationEnd(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endCallRegistrationEnd(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
