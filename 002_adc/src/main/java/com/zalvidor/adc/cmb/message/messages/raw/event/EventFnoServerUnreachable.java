/*
 * Encodes and decodes a FlatBuffers table with one signed 32-bit field, gracePeriodRemaining.
 * Readers locate it from the root offset and get 0 when the field is missing; writers use the
 * one-shot create method or start, add and end.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventFnoServerUnreachable extends Table {
  public static EventFnoServerUnreachable getRootAsEventFnoServerUnreachable(ByteBuffer _bb) { return getRootAsEventFnoServerUnreachable(_bb, new EventFnoServerUnreachable()); }
  public static EventFnoServerUnreachable getRootAsEventFnoServerUnreachable(ByteBuffer _bb, EventFnoServerUnreachable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventFnoServerUnreachable __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Signed read with no masking, so any negative value comes back unchanged; missing means 0.
   */
  public int gracePeriodRemaining() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createEventFnoServerUnreachable(FlatBufferBuilder builder,
      int gracePeriodRemaining) {
    // Only one slot is needed, for index 0, which matches vtable offset 4 in the reader.
    builder.startObject(1);
    EventFnoServerUnreachable.addGracePeriodRemaining(builder, gracePeriodRemaining);
    return EventFnoServerUnreachable.endEventFnoServerUnreachable(builder);
  }

  public static void startEventFnoServerUnreachable(FlatBufferBuilder builder) { builder.startObject(1); }
  /**
   * A value of 0 equals the default and is skipped unless the builder forces defaults.
   */
  public static void addGracePeriodRemaining(FlatBufferBuilder builder, int gracePeriodRemaining) { builder.addInt(0, gracePeriodRemaining, 0); }
  public static int endEventFnoServerUnreachable(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
