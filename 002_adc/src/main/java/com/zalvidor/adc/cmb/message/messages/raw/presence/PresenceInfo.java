/*
 * FlatBuffers table describing presence for one unit: a state byte, an optional RegistrationInfo
 * child, and a unit-type byte. A writer finishes the RegistrationInfo table first, then passes its
 * offset to createPresenceInfo or to addRegInfo between startPresenceInfo and endPresenceInfo. A
 * reader gets 0 for unwritten bytes and null for a missing child.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PresenceInfo extends Table {
  public static PresenceInfo getRootAsPresenceInfo(ByteBuffer _bb) { return getRootAsPresenceInfo(_bb, new PresenceInfo()); }
  /**
   * Forces little-endian order on the caller's buffer and adds the leading 32-bit root offset to
   * the current position to find the table.
   */
  public static PresenceInfo getRootAsPresenceInfo(ByteBuffer _bb, PresenceInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public PresenceInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Slot at vtable byte 4; a state equal to the default 0 is not stored, and it reads back as 0
   * anyway.
   */
  public byte state() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public RegistrationInfo regInfo() { return regInfo(new RegistrationInfo()); }
  /**
   * Resolves entry 6 through __indirect into the caller's object. It returns null if absent, since
   * nothing in this table makes the field required.
   */
  public RegistrationInfo regInfo(RegistrationInfo obj) { int o = __offset(6); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  /**
   * Slot at vtable byte 8 (field 2); reads 0 when not written.
   */
  public byte unitType() { int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createPresenceInfo(FlatBufferBuilder builder,
      byte state,
      int regInfoOffset,
      byte unitType) {
    // Adds the 4-byte offset before the two bytes to limit padding. A regInfoOffset of 0 leaves
    // the child absent.
    builder.startObject(3);
    PresenceInfo.addRegInfo(builder, regInfoOffset);
    PresenceInfo.addUnitType(builder, unitType);
    PresenceInfo.addState(builder, state);
    return PresenceInfo.endPresenceInfo(builder);
  }

  public static void startPresenceInfo(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(0, state, 0); }
  public static void addRegInfo(FlatBufferBuilder builder, int regInfoOffset) { builder.addOffset(1, regInfoOffset, 0); }
  public static void addUnitType(FlatBufferBuilder builder, byte unitType) { builder.addByte(2, unitType, 0); }
  /**
   * Unlike GroupRegistrationSet, no field is checked as required here, so a table with every field
   * absent is accepted.
   */
  public static int endPresenceInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
