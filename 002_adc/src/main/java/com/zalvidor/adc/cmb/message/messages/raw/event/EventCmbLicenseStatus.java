/*
 * Encodes and decodes a FlatBuffers table holding a single result byte.
 * createEventCmbLicenseStatus does start, add and end in one call; the separate start, add and end
 * methods do the same step by step.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class EventCmbLicenseStatus extends Table {
  public static EventCmbLicenseStatus getRootAsEventCmbLicenseStatus(ByteBuffer _bb) { return getRootAsEventCmbLicenseStatus(_bb, new EventCmbLicenseStatus()); }
  public static EventCmbLicenseStatus getRootAsEventCmbLicenseStatus(ByteBuffer _bb, EventCmbLicenseStatus obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EventCmbLicenseStatus __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Slot 0 at vtable offset 4; if the byte was omitted, including when 0 was written without
   * forced defaults, the reader returns 0.
   */
  public byte result() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createEventCmbLicenseStatus(FlatBufferBuilder builder,
      byte result) {
    // One slot is reserved, matching the single field index 0 used by addResult.
    builder.startObject(1);
    EventCmbLicenseStatus.addResult(builder, result);
    return EventCmbLicenseStatus.endEventCmbLicenseStatus(builder);
  }

  public static void startEventCmbLicenseStatus(FlatBufferBuilder builder) { builder.startObject(1); }
  /**
   * Slot index 0 here must stay in step with vtable offset 4 in result().
   */
  public static void addResult(FlatBufferBuilder builder, byte result) { builder.addByte(0, result, 0); }
  public static int endEventCmbLicenseStatus(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
