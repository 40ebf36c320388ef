/*
 * FlatBuffers table wrapping a union: a type byte in slot 0 and an offset to the body table in
 * slot 1. A writer first finishes the body table, then stores its tag and offset here. A reader
 * checks presenceBodyType() and passes a view of the matching class to presenceBody().
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Presence extends Table {
  public static Presence getRootAsPresence(ByteBuffer _bb) { return getRootAsPresence(_bb, new Presence()); }
  /**
   * Sets little-endian order on the buffer and locates the root at its current position plus the
   * stored relative offset.
   */
  public static Presence getRootAsPresence(ByteBuffer _bb, Presence obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Presence __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Returns 0 when no type was written, which readers can treat as no body.
   */
  public byte presenceBodyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Points the caller's view at the body through __union and returns it, or null if no body is
   * stored. The view's class must match the type byte, or fields are read with the wrong layout.
   */
  public Table presenceBody(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  public static int createPresence(FlatBufferBuilder builder,
      byte presenceBody_type,
      int presenceBodyOffset) {
    builder.startObject(2);
    // The body offset is added before the type byte for alignment. Both should be set together so
    // the tag matches the stored table.
    Presence.addPresenceBody(builder, presenceBodyOffset);
    Presence.addPresenceBodyType(builder, presenceBody_type);
    return Presence.endPresence(builder);
  }

  public static void startPresence(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addPresenceBodyType(FlatBufferBuilder builder, byte presenceBodyType) { builder.addByte(0, presenceBodyType, 0); }
  public static void addPresenceBody(FlatBufferBuilder builder, int presenceBodyOffset) { builder.addOffset(1, presenceBodyOffset, 0); }
  public static int endPresence(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
