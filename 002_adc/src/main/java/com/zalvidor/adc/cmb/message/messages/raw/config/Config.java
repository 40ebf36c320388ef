package com.zalvidor.adc.cmb.message.messages.raw.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("all")
public final class Config extends Table {
  public static Config getRootAsConfig(ByteBuffer _bb) { return getRootAsConfig(_bb, new Config()); }
  public static Config getRootAsConfig(ByteBuffer _bb, Config obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Config __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public byte configBodyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * obj is repositioned onto the body and returned, so it must be of the table type that the tag
   * from configBodyType() names; returns null when the body is absent.
   */
  public Table configBody(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  public static int createConfig(FlatBufferBuilder builder,
      byte configBody_type,
      int configBodyOffset) {
    builder.startObject(2);
    Config.addConfigBody(builder, configBodyOffset);
    Config.addConfigBodyType(builder, configBody_type);
    return Config.endConfig(builder);
  }

  public static void startConfig(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addConfigBodyType(FlatBufferBuilder builder, byte configBodyType) { builder.addByte(0, configBodyType, 0); }
  public static void addConfigBody(FlatBufferBuilder builder, int configBodyOffset) { builder.addOffset(1, configBodyOffset, 0); }
  public static int endConfig(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // Slot 6 is field index 1, the body; ending the table fails when it was never added.
    builder.required(o, 6);  // configBody
    return o;
  }
}
