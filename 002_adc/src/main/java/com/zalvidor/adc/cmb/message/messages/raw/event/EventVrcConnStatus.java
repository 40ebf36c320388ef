/*
 * Reads and builds a FlatBuffers table with a one-byte status, an ip string and a port held as a
 * uint32. A writer makes the ip string first, then passes its offset with status and port to
 * createEventVrcConnStatus or to the add methods between start and end. A reader gets null for a
 * missing ip and 0 for a missing status or port.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventVrcConnStatus extends Table {
  public static EventVrcConnStatus getRootAsEventVrcConnStatus(ByteBuffer _bb) { return getRootAsEventVrcConnStatus(_bb, new EventVrcConnStatus()); }
  public static EventVrcConnStatus getRootAsEventVrcConnStatus(ByteBuffer _bb, EventVrcConnStatus obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventVrcConnStatus __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * A ConnectionStatus ordinal; an absent field reads as 0 (Connected).
   */
  public byte status() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public String ip() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer ipAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * The 0xFFFFFFFFL mask keeps the result between 0 and 4294967295 even when the stored int is
   * negative.
   */
  public long port() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }

  public static int createEventVrcConnStatus(FlatBufferBuilder builder,
      byte status,
      int ipOffset,
      long port) {
    // The ip string must be created before startObject.
    builder.startObject(3);
    // Four-byte port and ip offset go in before the one-byte status, largest first, which keeps
    // alignment padding small.
    EventVrcConnStatus.addPort(builder, port);
    EventVrcConnStatus.addIp(builder, ipOffset);
    EventVrcConnStatus.addStatus(builder, status);
    return EventVrcConnStatus.endEventVrcConnStatus(builder);
  }

  public static void startEventVrcConnStatus(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addStatus(FlatBufferBuilder builder, byte status) { builder.addByte(0, status, 0); }
  public static void addIp(FlatBufferBuilder builder, int ipOffset) { builder.addOffset(1, ipOffset, 0); }
  /**
   * (int)port drops everything above bit 31 of the unsigned range, so 4294967306 is stored as 10.
   * A 0 port is the default and is skipped.
   */
  public static void addPort(FlatBufferBuilder builder, long port) { builder.addInt(2, (int)port, (int)0L); }
  public static int endEventVrcConnStatus(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
