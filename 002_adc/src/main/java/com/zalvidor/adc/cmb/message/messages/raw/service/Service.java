/*
 * Reads and writes a FlatBuffers table with two fields: a one-byte union tag and an offset to the
 * union's body table. A reader wraps a buffer with getRootAsService, checks serviceBodyType, and
 * then passes a matching accessor to serviceBody. A writer finishes the body table first and then
 * calls either createService or startService, the two add methods and endService, in that order.
 */
package com.zalvidor.adc.cmb.message.messages.raw.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Service extends Table {
  public static Service getRootAsService(ByteBuffer _bb) { return getRootAsService(_bb, new Service()); }
  /**
   * The little-endian int at the buffer's position is the root table's offset from that position,
   * so adding the position gives the absolute table start. Setting the byte order changes the
   * caller's buffer.
   */
  public static Service getRootAsService(ByteBuffer _bb, Service obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Service __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable offset 4 is slot 0, the tag. An absent tag reads as 0, the same as a stored 0.
   */
  public byte serviceBodyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns null when absent; serviceBodyType says which Table subclass to pass in.
   */
  public Table serviceBody(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  public static int createService(FlatBufferBuilder builder,
      byte serviceBody_type,
      int serviceBodyOffset) {
    builder.startObject(2);
    // Slot numbers, not call order, decide where each field sits in the vtable, so these two adds
    // may be swapped without changing what readers see.
    Service.addServiceBody(builder, serviceBodyOffset);
    Service.addServiceBodyType(builder, serviceBody_type);
    return Service.endService(builder);
  }

  public static void startService(FlatBufferBuilder builder) { builder.startObject(2); }
  /**
   * With a default of 0, a tag of 0 is left out of the buffer, and the accessor's default gives it
   * back as 0.
   */
  public static void addServiceBodyType(FlatBufferBuilder builder, byte serviceBodyType) { builder.addByte(0, serviceBodyType, 0); }
  public static void addServiceBody(FlatBufferBuilder builder, int serviceBodyOffset) { builder.addOffset(1, serviceBodyOffset, 0); }
  public static int endService(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
