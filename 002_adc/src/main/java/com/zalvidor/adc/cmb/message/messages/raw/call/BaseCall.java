/*
 * FlatBuffers table wrapping one call union: callBodyType names the call message kind and callBody
 * reads that body into a caller-supplied table. getRootAsBaseCall sets the buffer to little-endian
 * and follows the root offset at the buffer's current position. The body table must be finished
 * before startBaseCall or createBaseCall, because the builder cannot nest an open table.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BaseCall extends Table {
  public static BaseCall getRootAsBaseCall(ByteBuffer _bb) { return getRootAsBaseCall(_bb, new BaseCall()); }
  public static BaseCall getRootAsBaseCall(ByteBuffer _bb, BaseCall obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public BaseCall __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public byte callBodyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns null when no body was written; otherwise it points obj at the body and returns it.
   */
  public Table callBody(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  public static int createBaseCall(FlatBufferBuilder builder,
      byte callBody_type,
      int callBodyOffset) {
    builder.startObject(2);
    BaseCall.addCallBody(builder, callBodyOffset);
    BaseCall.addCallBodyType(builder, callBody_type);
    return BaseCall.endBaseCall(builder);
  }

  public static void startBaseCall(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addCallBodyType(FlatBufferBuilder builder, byte callBodyType) { builder.addByte(0, callBodyType, 0); }
  public static void addCallBody(FlatBufferBuilder builder, int callBodyOffset) { builder.addOffset(1, callBodyOffset, 0); }
  public static int endBaseCall(FlatBufferBuilder builder) {
    // No field is required, so a table with neither field ends normally; readers then see type 0
    // and a null body.
    int o = builder.endObject();
    return o;
  }
}
