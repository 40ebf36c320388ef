/*
 * FlatBuffers table describing a call's system-level state. It holds a nested SystemInfo, a state
 * byte, an IP address byte vector, input and output ports, a call id, and source, target and
 * attribute ids. getRootAsCallSystemInfo forces little-endian order and resolves the root offset
 * from the buffer's position. SystemInfo, the IP vector and the call id string must be built
 * before startCallSystemInfo, and endCallSystemInfo rejects a table without a callId.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CallSystemInfo extends Table {
  public static CallSystemInfo getRootAsCallSystemInfo(ByteBuffer _bb) { return getRootAsCallSystemInfo(_bb, new CallSystemInfo()); }
  public static CallSystemInfo getRootAsCallSystemInfo(ByteBuffer _bb, CallSystemInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CallSystemInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public SystemInfo systemInfo() { return systemInfo(new SystemInfo()); }
  public SystemInfo systemInfo(SystemInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public byte state() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Callers must keep j below ipAddressLength(), because the index is not checked here. When the
   * vector is absent, every j yields 0.
   */
  public byte ipAddress(int j) { int o = __offset(8); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int ipAddressLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer ipAddressAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  /**
   * Ports are 16-bit values masked with 0xFFFF, so a stored short of -1 reads as 65535 instead of
   * going negative.
   */
  public int inputPort() { int o = __offset(10); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public int outputPort() { int o = __offset(12); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public String callId() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer callIdAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  /**
   * Masking reads the 32-bit field as unsigned, so a stored -2 comes back as 4294967294.
   */
  public long sourceId() { int o = __offset(16); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  public long targetId() { int o = __offset(18); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  public long callAttributes() { int o = __offset(20); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }

  public static int createCallSystemInfo(FlatBufferBuilder builder,
      int systemInfoOffset,
      byte state,
      int ipAddressOffset,
      int inputPort,
      int outputPort,
      int callIdOffset,
      long sourceId,
      long targetId,
      long callAttributes) {
    builder.startObject(9);
    // Fields are added widest first: 4-byte ints and offsets, then the 2-byte ports, then the
    // byte. This reduces alignment padding, and readers locate fields by slot number, not by add
    // order.
    CallSystemInfo.addCallAttributes(builder, callAttributes);
    CallSystemInfo.addTargetId(builder, targetId);
    CallSystemInfo.addSourceId(builder, sourceId);
    CallSystemInfo.addCallId(builder, callIdOffset);
    CallSystemInfo.addIpAddress(builder, ipAddressOffset);
    CallSystemInfo.addSystemInfo(builder, systemInfoOffset);
    CallSystemInfo.addOutputPort(builder, outputPort);
    CallSystemInfo.addInputPort(builder, inputPort);
    CallSystemInfo.addState(builder, state);
    return CallSystemInfo.endCallSystemInfo(builder);
  }

  public static void startCallSystemInfo(FlatBufferBuilder builder) { builder.startObject(9); }
  public static void addSystemInfo(FlatBufferBuilder builder, int systemInfoOffset) { builder.addOffset(0, systemInfoOffset, 0); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(1, state, 0); }
  public static void addIpAddress(FlatBufferBuilder builder, int ipAddressOffset) { builder.addOffset(2, ipAddressOffset, 0); }
  /**
   * The builder fills the buffer from its end backwards, so bytes are added last to first to read
   * back in their original order. For example, 10,0,0,1 is added as 1,0,0,10.
   */
  public static int createIpAddressVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  /**
   * After this, call addByte once per element from last to first, then endVector; exactly numElems
   * bytes must be added.
   */
  public static void startIpAddressVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  /**
   * The cast keeps the low 16 bits, so port 65536 is stored as 0 and 70000 as 4464.
   */
  public static void addInputPort(FlatBufferBuilder builder, int inputPort) { builder.addShort(3, (short)inputPort, 0); }
  public static void addOutputPort(FlatBufferBuilder builder, int outputPort) { builder.addShort(4, (short)outputPort, 0); }
  public static void addCallId(FlatBufferBuilder builder, int callIdOffset) { builder.addOffset(5, callIdOffset, 0); }
  /**
   * Only the low 32 bits are kept, so ids above 4294967295 wrap, for example 4294967296 becomes 0.
   */
  public static void addSourceId(FlatBufferBuilder builder, long sourceId) { builder.addInt(6, (int)sourceId, 0); }
  public static void addTargetId(FlatBufferBuilder builder, long targetId) { builder.addInt(7, (int)targetId, 0); }
  public static void addCallAttributes(FlatBufferBuilder builder, long callAttributes) { builder.addInt(8, (int)callAttributes, 0); }
  public static int endCallSystemInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // Passing 0 as callIdOffset leaves the field unwritten because 0 is its default, so this check
    // then throws.
    builder.required(o, 14);  // callId
    return o;
  }
}
