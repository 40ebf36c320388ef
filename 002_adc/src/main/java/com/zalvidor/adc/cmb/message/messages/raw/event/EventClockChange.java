/*
 * A FlatBuffers table that declares no fields; the builder pair writes an empty table, and the
 * reader only positions itself on it, so only the fact that this event arrived carries
 * information.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventClockChange extends Table {
  public static EventClockChange getRootAsEventClockChange(ByteBuffer _bb) { return getRootAsEventClockChange(_bb, new EventClockChange()); }
  public static EventClockChange getRootAsEventClockChange(ByteBuffer _bb, EventClockChange obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventClockChange __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  /**
   * startObject(0) opens a table with no slots; endEventClockChange returns its offset for use by
   * an enclosing object.
   */
  public static void startEventClockChange(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endEventClockChange(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
