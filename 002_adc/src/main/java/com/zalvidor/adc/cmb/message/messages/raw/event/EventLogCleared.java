/*
 * A FlatBuffers table without fields: the writer opens and closes an empty object, and the reader
 * just sets its position, so the event is signalled only by its presence.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventLogCleared extends Table {
  public static EventLogCleared getRootAsEventLogCleared(ByteBuffer _bb) { return getRootAsEventLogCleared(_bb, new EventLogCleared()); }
  public static EventLogCleared getRootAsEventLogCleared(ByteBuffer _bb, EventLogCleared obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventLogCleared __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  /**
   * Opens an object with zero slots; endEventLogCleared returns the offset that other tables or
   * finish can refer to.
   */
  public static void startEventLogCleared(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endEventLogCleared(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
