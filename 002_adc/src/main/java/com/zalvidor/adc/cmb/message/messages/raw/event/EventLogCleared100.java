/*
 * A field-less FlatBuffers table, handled like the other empty event tables: start and end write
 * it, getRootAsEventLogCleared100 finds it through the little-endian root offset.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventLogCleared100 extends Table {
  public static EventLogCleared100 getRootAsEventLogCleared100(ByteBuffer _bb) { return getRootAsEventLogCleared100(_bb, new EventLogCleared100()); }
  public static EventLogCleared100 getRootAsEventLogCleared100(ByteBuffer _bb, EventLogCleared100 obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventLogCleared100 __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  /**
   * No slots are reserved, so no add calls may be made between this and endEventLogCleared100.
   */
  public static void startEventLogCleared100(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endEventLogCleared100(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
