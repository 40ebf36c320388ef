package com.zalvidor.adc.cmb.message.messages.raw.callregistration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("all")
public final class CallRegistrationResponse extends Table {
  public static CallRegistrationResponse getRootAsCallRegistrationResponse(ByteBuffer _bb) { return getRootAsCallRegistrationResponse(_bb, new CallRegistrationResponse()); }
  public static CallRegistrationResponse getRootAsCallRegistrationResponse(ByteBuffer _bb, CallRegistrationResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CallRegistrationResponse __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Any nonzero stored byte reads as true; an absent field reads as false.
   */
  public boolean isSuccessful() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * Masking with 0xFFFF returns the stored short as unsigned, in the range 0 to 65535.
   */
  public int audioPort() { int o = __offset(6); return o != 0 ? (int)bb.getShort(o + bb_pos) & 0xFFFF : 0; }

  public static int createCallRegistrationResponse(FlatBufferBuilder builder,
      boolean isSuccessful,
      int audioPort) {
    builder.startObject(2);
    // The two-byte port is added before the one-byte flag to keep padding small.
    CallRegistrationResponse.addAudioPort(builder, audioPort);
    CallRegistrationResponse.addIsSuccessful(builder, isSuccessful);
    return CallRegistrationResponse.endCallRegistrationResponse(builder);
  }

  public static void startCallRegistrationResponse(FlatBufferBuilder builder) { builder.startObject(2); }
  /**
   * false and 0 match the defaults and are left out of the buffer; readers still get false and 0
   * back.
   */
  public static void addIsSuccessful(FlatBufferBuilder builder, boolean isSuccessful) { builder.addBoolean(0, isSuccessful, false); }
  public static void addAudioPort(FlatBufferBuilder builder, int audioPort) { builder.addShort(1, (short)audioPort, (short)0); }
  public static int endCallRegistrationResponse(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
