/*
 * Reads and writes a FlatBuffers table with a state byte in slot 0 and two RegistrationInfo tables
 * in slots 1 and 2. Readers view a little-endian buffer in place and find each field through the
 * vtable. Writers call either createSuPresenceInfo or start, the add methods and end, in that
 * order. Both RegistrationInfo tables must be finished first, because an unfinished table cannot
 * be nested inside another.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SuPresenceInfo extends Table {
  public static SuPresenceInfo getRootAsSuPresenceInfo(ByteBuffer _bb) { return getRootAsSuPresenceInfo(_bb, new SuPresenceInfo()); }
  /**
   * Reads the root offset stored at the buffer's current position and adds that position: with
   * position 8 and a stored 12, the table starts at 20. It also switches the caller's buffer to
   * little-endian.
   */
  public static SuPresenceInfo getRootAsSuPresenceInfo(ByteBuffer _bb, SuPresenceInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public SuPresenceInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public byte state() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public RegistrationInfo regAInfo() { return regAInfo(new RegistrationInfo()); }
  /**
   * Returns null when slot 1 was never written, for example when it was built with offset 0, which
   * equals the default and is left out.
   */
  public RegistrationInfo regAInfo(RegistrationInfo obj) { int o = __offset(6); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public RegistrationInfo regBInfo() { return regBInfo(new RegistrationInfo()); }
  public RegistrationInfo regBInfo(RegistrationInfo obj) { int o = __offset(8); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createSuPresenceInfo(FlatBufferBuilder builder,
      byte state,
      int regAInfoOffset,
      int regBInfoOffset) {
    builder.startObject(3);
    // The offsets go in before the byte, largest first, which keeps padding small; the slot
    // numbers alone decide where readers look.
    SuPresenceInfo.addRegBInfo(builder, regBInfoOffset);
    SuPresenceInfo.addRegAInfo(builder, regAInfoOffset);
    SuPresenceInfo.addState(builder, state);
    return SuPresenceInfo.endSuPresenceInfo(builder);
  }

  public static void startSuPresenceInfo(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(0, state, 0); }
  public static void addRegAInfo(FlatBufferBuilder builder, int regAInfoOffset) { builder.addOffset(1, regAInfoOffset, 0); }
  public static void addRegBInfo(FlatBufferBuilder builder, int regBInfoOffset) { builder.addOffset(2, regBInfoOffset, 0); }
  public static int endSuPresenceInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishSuPresenceInfoBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
};
