/*
 * A FlatBuffers table with no fields; building it is start plus end, and reading it only locates
 * the table, so the event has no payload beyond its presence.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventLogFull extends Table {
  public static EventLogFull getRootAsEventLogFull(ByteBuffer _bb) { return getRootAsEventLogFull(_bb, new EventLogFull()); }
  public static EventLogFull getRootAsEventLogFull(ByteBuffer _bb, EventLogFull obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventLogFull __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  /**
   * The offset returned by endEventLogFull is what an enclosing table or finish stores to point at
   * this empty object.
   */
  public static void startEventLogFull(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endEventLogFull(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
