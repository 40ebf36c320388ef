/*
 * FlatBuffers table describing a call request: a nested SystemInfo table, a call type byte, source
 * and target ids, call attributes and a call id string. Readers get it from getRootAsCallRequest,
 * and each accessor returns 0 or null when its field is absent. Writers must create the SystemInfo
 * table and the call id string first, then use createCallRequest or the start, add and end calls.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CallRequest extends Table {
  public static CallRequest getRootAsCallRequest(ByteBuffer _bb) { return getRootAsCallRequest(_bb, new CallRequest()); }
  public static CallRequest getRootAsCallRequest(ByteBuffer _bb, CallRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CallRequest __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public SystemInfo systemInfo() { return systemInfo(new SystemInfo()); }
  /**
   * Reuses obj instead of allocating, which lets a loop over many messages share one SystemInfo
   * instance.
   */
  public SystemInfo systemInfo(SystemInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public byte callType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * The value is stored as 32 bits and read as unsigned. Masking with 0xFFFFFFFFL widens it to a
   * long without sign extension, so a stored -1 reads as 4294967295.
   */
  public long sourceId() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  public long targetId() { int o = __offset(10); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  public long callAttributes() { int o = __offset(12); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  public String callId() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns a view over the string's UTF-8 bytes, or null when callId is absent.
   */
  public ByteBuffer callIdAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }

  public static int createCallRequest(FlatBufferBuilder builder,
      int systemInfoOffset,
      byte callType,
      long sourceId,
      long targetId,
      long callAttributes,
      int callIdOffset) {
    builder.startObject(6);
    // Offsets and ints are added before the byte field to limit padding. Slot numbers, not call
    // order, fix each field's position for readers.
    CallRequest.addCallId(builder, callIdOffset);
    CallRequest.addCallAttributes(builder, callAttributes);
    CallRequest.addTargetId(builder, targetId);
    CallRequest.addSourceId(builder, sourceId);
    CallRequest.addSystemInfo(builder, systemInfoOffset);
    CallRequest.addCallType(builder, callType);
    return CallRequest.endCallRequest(builder);
  }

  public static void startCallRequest(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addSystemInfo(FlatBufferBuilder builder, int systemInfoOffset) { builder.addOffset(0, systemInfoOffset, 0); }
  public static void addCallType(FlatBufferBuilder builder, byte callType) { builder.addByte(1, callType, 0); }
  /**
   * The cast keeps only the low 32 bits, so 4294967296 is written as 0 and 4294967297 as 1.
   */
  public static void addSourceId(FlatBufferBuilder builder, long sourceId) { builder.addInt(2, (int)sourceId, 0); }
  public static void addTargetId(FlatBufferBuilder builder, long targetId) { builder.addInt(3, (int)targetId, 0); }
  public static void addCallAttributes(FlatBufferBuilder builder, long callAttributes) { builder.addInt(4, (int)callAttributes, 0); }
  public static void addCallId(FlatBufferBuilder builder, int callIdOffset) { builder.addOffset(5, callIdOffset, 0); }
  public static int endCallRequest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
