/*
 * Reads and writes a FlatBuffers table of three unsigned numbers: a 32-bit intermediaryIp, a
 * 16-bit intermediaryPort and a 32-bit networkId, in slots 0 to 2. Java has no unsigned types, so
 * readers widen and mask the stored values and writers cast them down. The table can be a buffer
 * root through finishCapMaxSystemInfoBuffer, or it can be nested by offset inside another table.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CapMaxSystemInfo extends Table {
  public static CapMaxSystemInfo getRootAsCapMaxSystemInfo(ByteBuffer _bb) { return getRootAsCapMaxSystemInfo(_bb, new CapMaxSystemInfo()); }
  public static CapMaxSystemInfo getRootAsCapMaxSystemInfo(ByteBuffer _bb, CapMaxSystemInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CapMaxSystemInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * The mask keeps the value unsigned: a stored int of -1 reads back as 4294967295.
   */
  public long intermediaryIp() { int o = __offset(4); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  /**
   * The port works the same way: a stored short of -1 reads back as 65535.
   */
  public int intermediaryPort() { int o = __offset(6); return o != 0 ? (int)bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public long networkId() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }

  public static int createCapMaxSystemInfo(FlatBufferBuilder builder,
      long intermediaryIp,
      int intermediaryPort,
      long networkId) {
    builder.startObject(3);
    // The two ints go in before the short, largest first, to keep padding small.
    CapMaxSystemInfo.addNetworkId(builder, networkId);
    CapMaxSystemInfo.addIntermediaryIp(builder, intermediaryIp);
    CapMaxSystemInfo.addIntermediaryPort(builder, intermediaryPort);
    return CapMaxSystemInfo.endCapMaxSystemInfo(builder);
  }

  public static void startCapMaxSystemInfo(FlatBufferBuilder builder) { builder.startObject(3); }
  /**
   * The cast keeps only the low 32 bits, so 4294967296 becomes 0 and is then left out as the
   * default.
   */
  public static void addIntermediaryIp(FlatBufferBuilder builder, long intermediaryIp) { builder.addInt(0, (int)intermediaryIp, 0); }
  /**
   * Values above 65535 wrap around: 70000 is stored as 4464.
   */
  public static void addIntermediaryPort(FlatBufferBuilder builder, int intermediaryPort) { builder.addShort(1, (short)intermediaryPort, 0); }
  public static void addNetworkId(FlatBufferBuilder builder, long networkId) { builder.addInt(2, (int)networkId, 0); }
  public static int endCapMaxSystemInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishCapMaxSystemInfoBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
};
