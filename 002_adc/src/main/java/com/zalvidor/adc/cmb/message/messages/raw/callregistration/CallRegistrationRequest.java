package com.zalvidor.adc.cmb.message.messages.raw.callregistration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("all")
public final class CallRegistrationRequest extends Table {
  public static CallRegistrationRequest getRootAsCallRegistrationRequest(ByteBuffer _bb) { return getRootAsCallRegistrationRequest(_bb, new CallRegistrationRequest()); }
  public static CallRegistrationRequest getRootAsCallRegistrationRequest(ByteBuffer _bb, CallRegistrationRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CallRegistrationRequest __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * The short is masked with 0xFFFF to read it as unsigned, so stored bits 0xFFFF come back as
   * 65535, not -1; an absent field reads as 0.
   */
  public int audioPort() { int o = __offset(4); return o != 0 ? (int)bb.getShort(o + bb_pos) & 0xFFFF : 0; }

  public static int createCallRegistrationRequest(FlatBufferBuilder builder,
      int audioPort) {
    builder.startObject(1);
    CallRegistrationRequest.addAudioPort(builder, audioPort);
    return CallRegistrationRequest.endCallRegistrationRequest(builder);
  }

  public static void startCallRegistrationRequest(FlatBufferBuilder builder) { builder.startObject(1); }
  /**
   * The int is cut to 16 bits: 65535 round-trips, but 70000 is stored as 4464. A port of 0 equals
   * the default and is not written, so readers cannot tell it apart from an absent field.
   */
  public static void addAudioPort(FlatBufferBuilder builder, int audioPort) { builder.addShort(0, (short)audioPort, (short)0); }
  public static int endCallRegistrationRequest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
