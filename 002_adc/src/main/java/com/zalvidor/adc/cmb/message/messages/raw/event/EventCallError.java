/*
 * Reads and writes a FlatBuffers table for a failed call: call type and subsystem bytes, source
 * and target ids, a reason byte and an unsigned 32-bit attribute. Readers locate the table with
 * getRootAsEventCallError, then read each field through its vtable slot. Writers call
 * createEventCallError, or startEventCallError, then the add methods, then endEventCallError, with
 * no other object open on the builder in between.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventCallError extends Table {
  public static EventCallError getRootAsEventCallError(ByteBuffer _bb) { return getRootAsEventCallError(_bb, new EventCallError()); }
  /**
   * Passing an existing obj reuses it instead of allocating; the root offset is taken relative to
   * the buffer's current position, not to zero.
   */
  public static EventCallError getRootAsEventCallError(ByteBuffer _bb, EventCallError obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventCallError __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable offset 4 is field slot 0, and each later slot adds 2; __offset returns 0 when a field
   * was never written, so an absent field reads as 0.
   */
  public byte callType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte subSystem() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public long sourceId() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0; }
  public long targetId() { int o = __offset(10); return o != 0 ? bb.getLong(o + bb_pos) : 0; }
  public byte reason() { int o = __offset(12); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Masking gives the unsigned value, so a stored -1 comes back as 4294967295.
   */
  public long callAttribute() { int o = __offset(14); return o != 0 ? (bb.getInt(o + bb_pos) & 0xFFFFFFFFL) : 0; }

  public static int createEventCallError(FlatBufferBuilder builder,
      byte callType,
      byte subSystem,
      long sourceId,
      long targetId,
      byte reason,
      long callAttribute) {
    // Adds the two 8-byte fields first, then the 4-byte one, then the bytes, which keeps alignment
    // padding in the table small.
    builder.startObject(6);
    EventCallError.addTargetId(builder, targetId);
    EventCallError.addSourceId(builder, sourceId);
    EventCallError.addCallAttribute(builder, callAttribute);
    EventCallError.addReason(builder, reason);
    EventCallError.addSubSystem(builder, subSystem);
    EventCallError.addCallType(builder, callType);
    return EventCallError.endEventCallError(builder);
  }

  public static void startEventCallError(FlatBufferBuilder builder) { builder.startObject(6); }
  /**
   * A value equal to the default 0 is not stored unless the builder forces defaults, and the
   * reader returns 0 for it either way.
   */
  public static void addCallType(FlatBufferBuilder builder, byte callType) { builder.addByte(0, callType, 0); }
  public static void addSubSystem(FlatBufferBuilder builder, byte subSystem) { builder.addByte(1, subSystem, 0); }
  public static void addSourceId(FlatBufferBuilder builder, long sourceId) { builder.addLong(2, sourceId, 0); }
  public static void addTargetId(FlatBufferBuilder builder, long targetId) { builder.addLong(3, targetId, 0); }
  public static void addReason(FlatBufferBuilder builder, byte reason) { builder.addByte(4, reason, 0); }
  /**
   * The cast keeps only the low 32 bits, so 0x100000005 is written as 5 and read back as 5.
   */
  public static void addCallAttribute(FlatBufferBuilder builder, long callAttribute) { builder.addInt(5, (int)callAttribute, (int)0); }
  public static int endEventCallError(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
