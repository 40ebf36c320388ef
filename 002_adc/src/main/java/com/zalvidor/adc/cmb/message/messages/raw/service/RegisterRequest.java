/*
 * Reads and writes a FlatBuffers table holding one byte, reason, in slot 0. createRegisterRequest
 * wraps start, addReason and end in one call. The offset it returns must be added to an enclosing
 * table or finished before any reader can find the table.
 */
package com.zalvidor.adc.cmb.message.messages.raw.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RegisterRequest extends Table {
  public static RegisterRequest getRootAsRegisterRequest(ByteBuffer _bb) { return getRootAsRegisterRequest(_bb, new RegisterRequest()); }
  public static RegisterRequest getRootAsRegisterRequest(ByteBuffer _bb, RegisterRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public RegisterRequest __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Returns 0 both when the field is missing and when reason was written as 0, because addReason
   * leaves out values equal to the default of 0.
   */
  public byte reason() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createRegisterRequest(FlatBufferBuilder builder,
      byte reason) {
    builder.startObject(1);
    RegisterRequest.addReason(builder, reason);
    return RegisterRequest.endRegisterRequest(builder);
  }

  public static void startRegisterRequest(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addReason(FlatBufferBuilder builder, byte reason) { builder.addByte(0, reason, 0); }
  public static int endRegisterRequest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
