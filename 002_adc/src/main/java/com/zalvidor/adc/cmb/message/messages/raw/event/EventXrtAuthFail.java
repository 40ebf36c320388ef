/*
 * Reads and builds a FlatBuffers table of an ip string and a port kept as a uint32. The ip string
 * is created in the builder before startEventXrtAuthFail or createEventXrtAuthFail. An absent ip
 * reads as null and an absent port as 0.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventXrtAuthFail extends Table {
  public static EventXrtAuthFail getRootAsEventXrtAuthFail(ByteBuffer _bb) { return getRootAsEventXrtAuthFail(_bb, new EventXrtAuthFail()); }
  public static EventXrtAuthFail getRootAsEventXrtAuthFail(ByteBuffer _bb, EventXrtAuthFail obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventXrtAuthFail __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String ip() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer ipAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Masking gives the unsigned value, so stored bits 0xFFFFFFFF read as 4294967295 instead of -1.
   */
  public long port() { int o = __offset(6); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }

  public static int createEventXrtAuthFail(FlatBufferBuilder builder,
      int ipOffset,
      long port) {
    builder.startObject(2);
    // Port and ip offset are both 4 bytes wide, so their order leaves no padding between them.
    EventXrtAuthFail.addPort(builder, port);
    EventXrtAuthFail.addIp(builder, ipOffset);
    return EventXrtAuthFail.endEventXrtAuthFail(builder);
  }

  public static void startEventXrtAuthFail(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addIp(FlatBufferBuilder builder, int ipOffset) { builder.addOffset(0, ipOffset, 0); }
  /**
   * Only the low 32 bits are stored, so 4294967376 becomes 80. A port of 0 is the default and is
   * not written.
   */
  public static void addPort(FlatBufferBuilder builder, long port) { builder.addInt(1, (int)port, (int)0L); }
  public static int endEventXrtAuthFail(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
