/*
 * Reads and writes a FlatBuffers table of four fields describing a system: an unsigned 32-bit key,
 * an id string, an unsigned 32-bit network id and a type byte. The call tables read it as a nested
 * table through their systemInfo accessors. It can also be the root of its own buffer, written
 * with finishSystemInfoBuffer and read back with getRootAsSystemInfo. The id string must be built
 * before startSystemInfo.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Information relative to a specific system
 */
public final class SystemInfo extends Table {
  public static SystemInfo getRootAsSystemInfo(ByteBuffer _bb) { return getRootAsSystemInfo(_bb, new SystemInfo()); }
  public static SystemInfo getRootAsSystemInfo(ByteBuffer _bb, SystemInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public SystemInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * A missing field reads as 0, the same as a stored 0.
   */
  public long systemKey() { int o = __offset(4); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public String systemId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer systemIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public long networkId() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public byte systemType() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createSystemInfo(FlatBufferBuilder builder,
      long systemKey,
      int systemIdOffset,
      long networkId,
      byte systemType) {
    // Builds in size order: the two ints and the string offset first, then the type byte.
    builder.startObject(4);
    SystemInfo.addNetworkId(builder, networkId);
    SystemInfo.addSystemId(builder, systemIdOffset);
    SystemInfo.addSystemKey(builder, systemKey);
    SystemInfo.addSystemType(builder, systemType);
    return SystemInfo.endSystemInfo(builder);
  }

  public static void startSystemInfo(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addSystemKey(FlatBufferBuilder builder, long systemKey) { builder.addInt(0, (int)(systemKey & 0xFFFFFFFFL), 0); }
  public static void addSystemId(FlatBufferBuilder builder, int systemIdOffset) { builder.addOffset(1, systemIdOffset, 0); }
  public static void addNetworkId(FlatBufferBuilder builder, long networkId) { builder.addInt(2, (int)(networkId & 0xFFFFFFFFL), 0); }
  public static void addSystemType(FlatBufferBuilder builder, byte systemType) { builder.addByte(3, systemType, 0); }
  public static int endSystemInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset that getRootAsSystemInfo reads back; call it once, after endSystemInfo,
   * passing that call's result.
   */
  public static void finishSystemInfoBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
