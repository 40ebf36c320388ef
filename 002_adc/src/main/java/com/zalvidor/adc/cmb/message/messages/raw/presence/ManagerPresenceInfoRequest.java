/*
 * FlatBuffers table with no fields. A writer calls startManagerPresenceInfoRequest then
 * endManagerPresenceInfoRequest, and a reader only positions a view with
 * getRootAsManagerPresenceInfoRequest.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ManagerPresenceInfoRequest
 */
public final class ManagerPresenceInfoRequest extends Table {
  public static ManagerPresenceInfoRequest getRootAsManagerPresenceInfoRequest(ByteBuffer _bb) { return getRootAsManagerPresenceInfoRequest(_bb, new ManagerPresenceInfoRequest()); }
  /**
   * Switches the caller's buffer to little-endian and adds the root offset read at the current
   * position to that position to find the table.
   */
  public static ManagerPresenceInfoRequest getRootAsManagerPresenceInfoRequest(ByteBuffer _bb, ManagerPresenceInfoRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ManagerPresenceInfoRequest __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  /**
   * Opens a zero-slot table; the end call returns its offset for finishing the buffer or for a
   * parent field.
   */
  public static void startManagerPresenceInfoRequest(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endManagerPresenceInfoRequest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
