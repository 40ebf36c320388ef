/*
 * Reads and writes a FlatBuffers table of nine fields for joining a call: a nested SystemInfo,
 * call type and state bytes, unsigned 32-bit source and target ids, a byte vector holding the IP
 * address, two unsigned 16-bit ports and a call id string. Readers find each field through the
 * vtable and get 0, null or a zero length when it is missing. Writers must finish the SystemInfo
 * table, the address vector and the call id string before startJoinCall, because the builder
 * cannot nest objects. They then add the fields and call endJoinCall.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class JoinCall extends Table {
  public static JoinCall getRootAsJoinCall(ByteBuffer _bb) { return getRootAsJoinCall(_bb, new JoinCall()); }
  public static JoinCall getRootAsJoinCall(ByteBuffer _bb, JoinCall obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public JoinCall __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public SystemInfo systemInfo() { return systemInfo(new SystemInfo()); }
  public SystemInfo systemInfo(SystemInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public byte callType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public long sourceId() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public long targetId() { int o = __offset(10); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public byte state() { int o = __offset(12); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Reads one address byte with no check against ipAddressLength(), so callers keep j from 0 to
   * length minus 1.
   */
  public byte ipAddress(int j) { int o = __offset(14); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int ipAddressLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer ipAddressAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  /**
   * Masking with 0xFFFF reads the short as unsigned, so stored bits 0xFFFF give 65535.
   */
  public int inputPort() { int o = __offset(16); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public int outputPort() { int o = __offset(18); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public String callId() { int o = __offset(20); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer callIdAsByteBuffer() { return __vector_as_bytebuffer(20, 1); }

  public static int createJoinCall(FlatBufferBuilder builder,
      int systemInfoOffset,
      byte callType,
      long sourceId,
      long targetId,
      byte state,
      int ipAddressOffset,
      int inputPort,
      int outputPort,
      int callIdOffset) {
    // Four-byte fields go first, then the two shorts, then the two bytes, which keeps padding low.
    builder.startObject(9);
    JoinCall.addCallId(builder, callIdOffset);
    JoinCall.addIpAddress(builder, ipAddressOffset);
    JoinCall.addTargetId(builder, targetId);
    JoinCall.addSourceId(builder, sourceId);
    JoinCall.addSystemInfo(builder, systemInfoOffset);
    JoinCall.addOutputPort(builder, outputPort);
    JoinCall.addInputPort(builder, inputPort);
    JoinCall.addState(builder, state);
    JoinCall.addCallType(builder, callType);
    return JoinCall.endJoinCall(builder);
  }

  public static void startJoinCall(FlatBufferBuilder builder) { builder.startObject(9); }
  public static void addSystemInfo(FlatBufferBuilder builder, int systemInfoOffset) { builder.addOffset(0, systemInfoOffset, 0); }
  public static void addCallType(FlatBufferBuilder builder, byte callType) { builder.addByte(1, callType, 0); }
  public static void addSourceId(FlatBufferBuilder builder, long sourceId) { builder.addInt(2, (int)(sourceId & 0xFFFFFFFFL), 0); }
  public static void addTargetId(FlatBufferBuilder builder, long targetId) { builder.addInt(3, (int)(targetId & 0xFFFFFFFFL), 0); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(4, state, 0); }
  public static void addIpAddress(FlatBufferBuilder builder, int ipAddressOffset) { builder.addOffset(5, ipAddressOffset, 0); }
  /**
   * The builder fills its buffer from the end backward, so bytes are added last to first and the
   * vector reads in the original order; for {10, 0, 0, 1} the 1 goes in first.
   */
  public static int createIpAddressVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  public static void startIpAddressVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  /**
   * Keeps the low 16 bits, so 65535 is stored as short -1 and 70000 wraps to 4464.
   */
  public static void addInputPort(FlatBufferBuilder builder, int inputPort) { builder.addShort(6, (short)(inputPort & 0xFFFF), 0); }
  public static void addOutputPort(FlatBufferBuilder builder, int outputPort) { builder.addShort(7, (short)(outputPort & 0xFFFF), 0); }
  /**
   * Slot index n maps to vtable offset 4 + 2n, so slot 8 is the offset 20 that callId() reads.
   */
  public static void addCallId(FlatBufferBuilder builder, int callIdOffset) { builder.addOffset(8, callIdOffset, 0); }
  public static int endJoinCall(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
