/*
 * Reads and builds a FlatBuffers table that pairs a string, field, with a byte vector, value. The
 * string and the vector are written into the builder first. Their offsets are then attached
 * between startConfigValue and endConfigValue, or passed to createConfigValue.
 * ConfigSetRequest.data() returns this table. Absent fields read as null, or as 0 with length 0.
 */
package com.zalvidor.adc.cmb.message.messages.raw.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A named configuration value; sent inside config messages and also as a buffer of its own.
 */
@SuppressWarnings("all")
public final class ConfigValue extends Table {
  public static ConfigValue getRootAsConfigValue(ByteBuffer _bb) { return getRootAsConfigValue(_bb, new ConfigValue()); }
  public static ConfigValue getRootAsConfigValue(ByteBuffer _bb, ConfigValue obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ConfigValue __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * j is not checked against valueLength(); when the field is absent, every index reads as 0.
   */
  public byte value(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int valueLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer valueAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

  public static int createConfigValue(FlatBufferBuilder builder,
      int fieldOffset,
      int valueOffset) {
    // The string and the byte vector must be created before startObject.
    builder.startObject(2);
    // Both fields are 4-byte offsets, so adding them in reverse slot order needs no padding
    // between them.
    ConfigValue.addValue(builder, valueOffset);
    ConfigValue.addField(builder, fieldOffset);
    return ConfigValue.endConfigValue(builder);
  }

  public static void startConfigValue(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  /**
   * Bytes are added from last to first because the builder fills its buffer from the end
   * backwards, so value(0) reads data[0]. An empty array still yields a vector of length 0.
   */
  public static int createValueVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  /**
   * Leaves the vector open: the caller must add exactly numElems bytes, last one first, and call
   * endVector on the builder before starting the table.
   */
  public static void startValueVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static int endConfigValue(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
