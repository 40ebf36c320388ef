/*
 * Reads and writes a FlatBuffers table holding a union: slot 0 is a type byte, and slot 1 is the
 * offset of the body table that the byte selects. The reader checks systemBodyType, then passes
 * systemBody an instance of the matching table class, which it fills in place. Writers finish the
 * body first, then add its offset and type inside one object.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Inside this package, an unqualified System names this class, not java.lang.System.
 */
public final class System extends Table {
  public static System getRootAsSystem(ByteBuffer _bb) { return getRootAsSystem(_bb, new System()); }
  public static System getRootAsSystem(ByteBuffer _bb, System obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public System __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public byte systemBodyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public Table systemBody(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  public static int createSystem(FlatBufferBuilder builder,
      byte systemBody_type,
      int systemBodyOffset) {
    builder.startObject(2);
    System.addSystemBody(builder, systemBodyOffset);
    System.addSystemBodyType(builder, systemBody_type);
    return System.endSystem(builder);
  }

  public static void startSystem(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addSystemBodyType(FlatBufferBuilder builder, byte systemBodyType) { builder.addByte(0, systemBodyType, 0); }
  public static void addSystemBody(FlatBufferBuilder builder, int systemBodyOffset) { builder.addOffset(1, systemBodyOffset, 0); }
  public static int endSystem(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // Ending the table without a body fails here: required checks vtable offset 6, the systemBody
    // slot, and throws if it is absent.
    builder.required(o, 6);  // systemBody
    return o;
  }
};
