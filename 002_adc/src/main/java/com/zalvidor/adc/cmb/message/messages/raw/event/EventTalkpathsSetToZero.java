/*
 * A FlatBuffers table with no fields; start and end write an empty object, and the reader only
 * positions itself on it, so the event carries no data.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventTalkpathsSetToZero extends Table {
  public static EventTalkpathsSetToZero getRootAsEventTalkpathsSetToZero(ByteBuffer _bb) { return getRootAsEventTalkpathsSetToZero(_bb, new EventTalkpathsSetToZero()); }
  public static EventTalkpathsSetToZero getRootAsEventTalkpathsSetToZero(ByteBuffer _bb, EventTalkpathsSetToZero obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * Only records the table position and buffer; nothing is checked, so a wrong offset shows up
   * only if a field is later read through it.
   */
  public EventTalkpathsSetToZero __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  public static void startEventTalkpathsSetToZero(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endEventTalkpathsSetToZero(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
