/*
 * Reads and writes a FlatBuffers table of six fields for a voice state change: a nested SystemInfo
 * table, a call type byte, three unsigned 32-bit values and a call id string. Readers wrap a
 * ByteBuffer with getRootAsCallVoiceStateChange or __init, then look up each field through the
 * table's vtable, getting 0 or null for a field never written. Writers build the SystemInfo table
 * and the call id string first. They then call createCallVoiceStateChange, or
 * startCallVoiceStateChange, the add methods and endCallVoiceStateChange in that order on one
 * builder.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CallVoiceStateChange extends Table {
  public static CallVoiceStateChange getRootAsCallVoiceStateChange(ByteBuffer _bb) { return getRootAsCallVoiceStateChange(_bb, new CallVoiceStateChange()); }
  /**
   * Switches the caller's buffer to little-endian, then adds the root offset stored at the current
   * position to that position to find the table start; passing an existing obj reuses it instead
   * of allocating.
   */
  public static CallVoiceStateChange getRootAsCallVoiceStateChange(ByteBuffer _bb, CallVoiceStateChange obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CallVoiceStateChange __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public SystemInfo systemInfo() { return systemInfo(new SystemInfo()); }
  /**
   * Follows the stored offset to the nested table and returns null when the field is absent.
   */
  public SystemInfo systemInfo(SystemInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public byte callType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Masking reads the int as unsigned, so stored bits 0xFFFFFFFF come back as 4294967295 rather
   * than -1.
   */
  public long sourceId() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public long targetId() { int o = __offset(10); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public long callAttributes() { int o = __offset(12); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public String callId() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer callIdAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }

  public static int createCallVoiceStateChange(FlatBufferBuilder builder,
      int systemInfoOffset,
      byte callType,
      long sourceId,
      long targetId,
      long callAttributes,
      int callIdOffset) {
    // Four-byte offsets and ints go in before the single byte to keep alignment padding low; this
    // order does not change where a reader finds each field.
    builder.startObject(6);
    CallVoiceStateChange.addCallId(builder, callIdOffset);
    CallVoiceStateChange.addCallAttributes(builder, callAttributes);
    CallVoiceStateChange.addTargetId(builder, targetId);
    CallVoiceStateChange.addSourceId(builder, sourceId);
    CallVoiceStateChange.addSystemInfo(builder, systemInfoOffset);
    CallVoiceStateChange.addCallType(builder, callType);
    return CallVoiceStateChange.endCallVoiceStateChange(builder);
  }

  public static void startCallVoiceStateChange(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addSystemInfo(FlatBufferBuilder builder, int systemInfoOffset) { builder.addOffset(0, systemInfoOffset, 0); }
  public static void addCallType(FlatBufferBuilder builder, byte callType) { builder.addByte(1, callType, 0); }
  public static void addSourceId(FlatBufferBuilder builder, long sourceId) { builder.addInt(2, (int)(sourceId & 0xFFFFFFFFL), 0); }
  public static void addTargetId(FlatBufferBuilder builder, long targetId) { builder.addInt(3, (int)(targetId & 0xFFFFFFFFL), 0); }
  public static void addCallAttributes(FlatBufferBuilder builder, long callAttributes) { builder.addInt(4, (int)(callAttributes & 0xFFFFFFFFL), 0); }
  public static void addCallId(FlatBufferBuilder builder, int callIdOffset) { builder.addOffset(5, callIdOffset, 0); }
  public static int endCallVoiceStateChange(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
