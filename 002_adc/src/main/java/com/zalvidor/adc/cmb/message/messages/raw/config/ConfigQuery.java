package com.zalvidor.adc.cmb.message.messages.raw.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("all")
public final class ConfigQuery extends Table {
  public static ConfigQuery getRootAsConfigQuery(ByteBuffer _bb) { return getRootAsConfigQuery(_bb, new ConfigQuery()); }
  public static ConfigQuery getRootAsConfigQuery(ByteBuffer _bb, ConfigQuery obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ConfigQuery __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Decodes the stored UTF-8 bytes into a new String on each call; returns null when the field is
   * absent.
   */
  public String fields() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the raw bytes as a view into the buffer without decoding, or null when the field is
   * absent.
   */
  public ByteBuffer fieldsAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }

  public static int createConfigQuery(FlatBufferBuilder builder,
      int fieldsOffset) {
    builder.startObject(1);
    ConfigQuery.addFields(builder, fieldsOffset);
    return ConfigQuery.endConfigQuery(builder);
  }

  public static void startConfigQuery(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addFields(FlatBufferBuilder builder, int fieldsOffset) { builder.addOffset(0, fieldsOffset, 0); }
  public static int endConfigQuery(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // Slot 4 is field index 0; ending the table fails if fields was never added.
    builder.required(o, 4);  // fields
    return o;
  }
}
