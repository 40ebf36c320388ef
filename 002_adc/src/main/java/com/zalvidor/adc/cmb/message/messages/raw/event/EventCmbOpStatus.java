/*
 * Encodes and decodes a FlatBuffers table with two byte fields, a device status in slot 0 and a
 * reason in slot 1. Read with getRootAsEventCmbOpStatus, write with createEventCmbOpStatus or the
 * start, add and end methods.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventCmbOpStatus extends Table {
  public static EventCmbOpStatus getRootAsEventCmbOpStatus(ByteBuffer _bb) { return getRootAsEventCmbOpStatus(_bb, new EventCmbOpStatus()); }
  public static EventCmbOpStatus getRootAsEventCmbOpStatus(ByteBuffer _bb, EventCmbOpStatus obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventCmbOpStatus __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * An absent field gives 0; with no forced defaults, 0 is also what gets omitted on write, so the
   * two cases cannot be told apart.
   */
  public byte deviceStatus() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte reason() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createEventCmbOpStatus(FlatBufferBuilder builder,
      byte deviceStatus,
      byte reason) {
    // Two slots are reserved. Adding reason before deviceStatus is allowed, because the vtable
    // records each field's position by slot, not by order.
    builder.startObject(2);
    EventCmbOpStatus.addReason(builder, reason);
    EventCmbOpStatus.addDeviceStatus(builder, deviceStatus);
    return EventCmbOpStatus.endEventCmbOpStatus(builder);
  }

  public static void startEventCmbOpStatus(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addDeviceStatus(FlatBufferBuilder builder, byte deviceStatus) { builder.addByte(0, deviceStatus, 0); }
  /**
   * Slot 1 matches vtable offset 6 in reason().
   */
  public static void addReason(FlatBufferBuilder builder, byte reason) { builder.addByte(1, reason, 0); }
  public static int endEventCmbOpStatus(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
