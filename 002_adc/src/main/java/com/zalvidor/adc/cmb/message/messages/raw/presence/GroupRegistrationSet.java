/*
 * FlatBuffers table holding a state byte and two RegistrationInfo entries, A and B. A reader
 * positions a view with getRootAsGroupRegistrationSet; state() then reads slot 0, and
 * regAInfo/regBInfo follow stored offsets to the child tables. A writer must finish both
 * RegistrationInfo tables in the same builder before starting this one. endGroupRegistrationSet
 * rejects a table lacking either entry.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GroupRegistrationSet extends Table {
  public static GroupRegistrationSet getRootAsGroupRegistrationSet(ByteBuffer _bb) { return getRootAsGroupRegistrationSet(_bb, new GroupRegistrationSet()); }
  /**
   * Makes the caller's buffer little-endian and locates the root by adding the leading 32-bit
   * relative offset to the current position.
   */
  public static GroupRegistrationSet getRootAsGroupRegistrationSet(ByteBuffer _bb, GroupRegistrationSet obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public GroupRegistrationSet __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable slot at byte 4; returns 0 when the field was not written, including when 0 was added
   * and skipped as the default.
   */
  public byte state() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public RegistrationInfo regAInfo() { return regAInfo(new RegistrationInfo()); }
  /**
   * Returns null when vtable entry 6 is 0, meaning the field is absent. Otherwise __indirect turns
   * the stored relative offset into the child's absolute position. The passed object is reused as
   * the view, so repeated reads can avoid allocation.
   */
  public RegistrationInfo regAInfo(RegistrationInfo obj) { int o = __offset(6); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public RegistrationInfo regBInfo() { return regBInfo(new RegistrationInfo()); }
  public RegistrationInfo regBInfo(RegistrationInfo obj) { int o = __offset(8); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createGroupRegistrationSet(FlatBufferBuilder builder,
      byte state,
      int regAInfoOffset,
      int regBInfoOffset) {
    // Adds the two 4-byte offsets before the byte to keep alignment padding small. Field order
    // here does not change the slot numbers readers use.
    builder.startObject(3);
    GroupRegistrationSet.addRegBInfo(builder, regBInfoOffset);
    GroupRegistrationSet.addRegAInfo(builder, regAInfoOffset);
    GroupRegistrationSet.addState(builder, state);
    return GroupRegistrationSet.endGroupRegistrationSet(builder);
  }

  public static void startGroupRegistrationSet(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(0, state, 0); }
  public static void addRegAInfo(FlatBufferBuilder builder, int regAInfoOffset) { builder.addOffset(1, regAInfoOffset, 0); }
  public static void addRegBInfo(FlatBufferBuilder builder, int regBInfoOffset) { builder.addOffset(2, regBInfoOffset, 0); }
  public static int endGroupRegistrationSet(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // required throws if the vtable has no entry at byte 6, which happens when regAInfoOffset was
    // 0 and addOffset skipped it as the default.
    builder.required(o, 6);  // regAInfo
    builder.required(o, 8);  // regBInfo
    return o;
  }
}
