/*
 * Reads and writes a FlatBuffers table of six fields for leaving a call: a nested SystemInfo, call
 * type and state bytes, unsigned 32-bit source and target ids, and a reason string. Absent fields
 * read as 0 or null. The SystemInfo table and the reason string must be built before
 * startLeaveCall. After that, the add methods and endLeaveCall run on the same builder, and
 * endLeaveCall returns the offset to pass to a parent table or to builder.finish.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LeaveCall extends Table {
  public static LeaveCall getRootAsLeaveCall(ByteBuffer _bb) { return getRootAsLeaveCall(_bb, new LeaveCall()); }
  public static LeaveCall getRootAsLeaveCall(ByteBuffer _bb, LeaveCall obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public LeaveCall __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public SystemInfo systemInfo() { return systemInfo(new SystemInfo()); }
  public SystemInfo systemInfo(SystemInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public byte callType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public long sourceId() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public long targetId() { int o = __offset(10); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public byte state() { int o = __offset(12); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Decodes the UTF-8 string the field points to; reasonAsByteBuffer gives the same bytes without
   * decoding.
   */
  public String reason() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer reasonAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }

  public static int createLeaveCall(FlatBufferBuilder builder,
      int systemInfoOffset,
      byte callType,
      long sourceId,
      long targetId,
      byte state,
      int reasonOffset) {
    // The four-byte reason, id and SystemInfo fields go in before the two bytes, keeping padding
    // low.
    builder.startObject(6);
    LeaveCall.addReason(builder, reasonOffset);
    LeaveCall.addTargetId(builder, targetId);
    LeaveCall.addSourceId(builder, sourceId);
    LeaveCall.addSystemInfo(builder, systemInfoOffset);
    LeaveCall.addState(builder, state);
    LeaveCall.addCallType(builder, callType);
    return LeaveCall.endLeaveCall(builder);
  }

  public static void startLeaveCall(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addSystemInfo(FlatBufferBuilder builder, int systemInfoOffset) { builder.addOffset(0, systemInfoOffset, 0); }
  public static void addCallType(FlatBufferBuilder builder, byte callType) { builder.addByte(1, callType, 0); }
  /**
   * A value wider than 32 bits loses its high bits, so 4294967296 masks to 0; a value equal to the
   * default 0 is not written to the buffer and reads back as 0.
   */
  public static void addSourceId(FlatBufferBuilder builder, long sourceId) { builder.addInt(2, (int)(sourceId & 0xFFFFFFFFL), 0); }
  public static void addTargetId(FlatBufferBuilder builder, long targetId) { builder.addInt(3, (int)(targetId & 0xFFFFFFFFL), 0); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(4, state, 0); }
  public static void addReason(FlatBufferBuilder builder, int reasonOffset) { builder.addOffset(5, reasonOffset, 0); }
  public static int endLeaveCall(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
