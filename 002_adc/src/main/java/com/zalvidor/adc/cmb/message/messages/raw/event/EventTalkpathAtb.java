/*
 * Encodes and decodes a FlatBuffers table carrying one signed 32-bit field, maxTalkPaths. Build it
 * with createEventTalkpathAtb or start, add and end; read it from the root offset, where a missing
 * field reads as 0.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventTalkpathAtb extends Table {
  public static EventTalkpathAtb getRootAsEventTalkpathAtb(ByteBuffer _bb) { return getRootAsEventTalkpathAtb(_bb, new EventTalkpathAtb()); }
  public static EventTalkpathAtb getRootAsEventTalkpathAtb(ByteBuffer _bb, EventTalkpathAtb obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventTalkpathAtb __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable offset 4 is slot 0; a missing field, or 0 written without forced defaults, reads back
   * as 0.
   */
  public int maxTalkPaths() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createEventTalkpathAtb(FlatBufferBuilder builder,
      int maxTalkPaths) {
    // Reserves a single slot, matching the only field index 0 used by addMaxTalkPaths.
    builder.startObject(1);
    EventTalkpathAtb.addMaxTalkPaths(builder, maxTalkPaths);
    return EventTalkpathAtb.endEventTalkpathAtb(builder);
  }

  public static void startEventTalkpathAtb(FlatBufferBuilder builder) { builder.startObject(1); }
  /**
   * Field index 0 must stay paired with the offset 4 read in maxTalkPaths().
   */
  public static void addMaxTalkPaths(FlatBufferBuilder builder, int maxTalkPaths) { builder.addInt(0, maxTalkPaths, 0); }
  public static int endEventTalkpathAtb(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
