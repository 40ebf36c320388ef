/*
 * Reads and builds a FlatBuffers event table: a 64-bit timestamp, an alarm flag and a union made
 * of a type byte and an offset to a body table. A writer finishes the body table, then records its
 * offset together with the matching type. A reader checks eventBodyType() and passes an instance
 * of the matching class to eventBody().
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class Event extends Table {
  public static Event getRootAsEvent(ByteBuffer _bb) { return getRootAsEvent(_bb, new Event()); }
  public static Event getRootAsEvent(ByteBuffer _bb, Event obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Event __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public long timestamp() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * Any nonzero stored byte reads as true.
   */
  public boolean alarmOn() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * One of the EventMessageTypes constants; an absent field reads as NONE.
   */
  public byte eventBodyType() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * obj is rebound to the body table and returned, or null is returned when no body was written;
   * its class must match eventBodyType().
   */
  public Table eventBody(Table obj) { int o = __offset(10); return o != 0 ? __union(obj, o) : null; }

  public static int createEvent(FlatBufferBuilder builder,
      long timestamp,
      boolean alarmOn,
      byte eventBody_type,
      int eventBodyOffset) {
    // The body table must be finished before startObject; the type tag must name that table.
    builder.startObject(4);
    // The 8-byte timestamp goes in first, then the 4-byte body offset, then the two single bytes,
    // largest first, which keeps alignment padding small.
    Event.addTimestamp(builder, timestamp);
    Event.addEventBody(builder, eventBodyOffset);
    Event.addEventBodyType(builder, eventBody_type);
    Event.addAlarmOn(builder, alarmOn);
    return Event.endEvent(builder);
  }

  public static void startEvent(FlatBufferBuilder builder) { builder.startObject(4); }
  /**
   * A timestamp of 0 equals the default and is not written; timestamp() still reads 0 for it.
   */
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(0, timestamp, 0L); }
  public static void addAlarmOn(FlatBufferBuilder builder, boolean alarmOn) { builder.addBoolean(1, alarmOn, false); }
  public static void addEventBodyType(FlatBufferBuilder builder, byte eventBodyType) { builder.addByte(2, eventBodyType, 0); }
  public static void addEventBody(FlatBufferBuilder builder, int eventBodyOffset) { builder.addOffset(3, eventBodyOffset, 0); }
  public static int endEvent(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
