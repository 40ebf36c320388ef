/*
 * Reads and builds a FlatBuffers table of two one-byte fields: an enabled flag and a level.
 * Writers call createSetLogLevel, or start, addEnabled and addLevel, then end. Readers get false
 * and 0 for fields that were not written.
 */
package com.zalvidor.adc.cmb.message.messages.raw.logging;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SetLogLevel extends Table {
  public static SetLogLevel getRootAsSetLogLevel(ByteBuffer _bb) { return getRootAsSetLogLevel(_bb, new SetLogLevel()); }
  public static SetLogLevel getRootAsSetLogLevel(ByteBuffer _bb, SetLogLevel obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public SetLogLevel __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Any nonzero stored byte reads as true.
   */
  public boolean enabled() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public byte level() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }

  public static int createSetLogLevel(FlatBufferBuilder builder,
      boolean enabled,
      byte level) {
    builder.startObject(2);
    // Both fields are one byte wide, so adding the last field first costs no padding.
    SetLogLevel.addLevel(builder, level);
    SetLogLevel.addEnabled(builder, enabled);
    return SetLogLevel.endSetLogLevel(builder);
  }

  public static void startSetLogLevel(FlatBufferBuilder builder) { builder.startObject(2); }
  /**
   * false and a level of 0 equal their defaults and are not written, so they read back the same as
   * an absent field.
   */
  public static void addEnabled(FlatBufferBuilder builder, boolean enabled) { builder.addBoolean(0, enabled, false); }
  public static void addLevel(FlatBufferBuilder builder, byte level) { builder.addByte(1, level, 0); }
  public static int endSetLogLevel(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
