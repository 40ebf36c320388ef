/*
 * An empty FlatBuffers table which, unlike the other event tables here, can also be finished as a
 * buffer root. Writers call start, end, then finishEventRootPlaceholderBuffer; readers call
 * getRootAsEventRootPlaceholder, which follows the root offset that finish wrote.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventRootPlaceholder extends Table {
  public static EventRootPlaceholder getRootAsEventRootPlaceholder(ByteBuffer _bb) { return getRootAsEventRootPlaceholder(_bb, new EventRootPlaceholder()); }
  public static EventRootPlaceholder getRootAsEventRootPlaceholder(ByteBuffer _bb, EventRootPlaceholder obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventRootPlaceholder __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  public static void startEventRootPlaceholder(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endEventRootPlaceholder(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset at the front of the buffer; getRootAsEventRootPlaceholder reads exactly
   * that offset, so it needs a buffer finished this way.
   */
  public static void finishEventRootPlaceholderBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
