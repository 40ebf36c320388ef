/*
 * Reads and builds a FlatBuffers table whose only field, data, points at a nested ConfigValue
 * table. Readers call getRootAsConfigSetRequest on a received buffer and then data(). Writers
 * finish the ConfigValue first, then pass its offset to createConfigSetRequest or call start,
 * addData and end in that order.
 */
package com.zalvidor.adc.cmb.message.messages.raw.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("all")
public final class ConfigSetRequest extends Table {
  public static ConfigSetRequest getRootAsConfigSetRequest(ByteBuffer _bb) { return getRootAsConfigSetRequest(_bb, new ConfigSetRequest()); }
  /**
   * Sets the caller's buffer to little-endian, then adds the int at its position to that position
   * to find the root table. With position 0 and a stored 12, the table starts at byte 12.
   */
  public static ConfigSetRequest getRootAsConfigSetRequest(ByteBuffer _bb, ConfigSetRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ConfigSetRequest __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public ConfigValue data() { return data(new ConfigValue()); }
  public ConfigValue data(ConfigValue obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createConfigSetRequest(FlatBufferBuilder builder,
      int dataOffset) {
    builder.startObject(1);
    ConfigSetRequest.addData(builder, dataOffset);
    return ConfigSetRequest.endConfigSetRequest(builder);
  }

  public static void startConfigSetRequest(FlatBufferBuilder builder) { builder.startObject(1); }
  /**
   * A dataOffset of 0 equals the default and is not written, so the required check in
   * endConfigSetRequest then fails.
   */
  public static void addData(FlatBufferBuilder builder, int dataOffset) { builder.addOffset(0, dataOffset, 0); }
  public static int endConfigSetRequest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // A set request without its value fails here.
    builder.required(o, 4);  // data
    return o;
  }
}
