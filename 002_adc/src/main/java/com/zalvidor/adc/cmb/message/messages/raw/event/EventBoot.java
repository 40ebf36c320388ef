/*
 * A FlatBuffers table with no fields. Writing it is just start then end, and reading it only
 * locates the table, so the event conveys meaning by its presence alone.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventBoot extends Table {
  public static EventBoot getRootAsEventBoot(ByteBuffer _bb) { return getRootAsEventBoot(_bb, new EventBoot()); }
  /**
   * Switches the caller's buffer to little-endian, reads the 32-bit root offset at its current
   * position and adds that position to find the table start.
   */
  public static EventBoot getRootAsEventBoot(ByteBuffer _bb, EventBoot obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventBoot __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  public static void startEventBoot(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endEventBoot(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
