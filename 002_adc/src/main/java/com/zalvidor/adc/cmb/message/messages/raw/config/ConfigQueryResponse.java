/*
 * Reads and builds a response table whose only field is an optional nested `ConfigValue`. Reading
 * follows the usual offset lookup, so `data()` returns null when no value was stored. To build
 * one, finish the `ConfigValue` first, then pass its offset in.
 */
package com.zalvidor.adc.cmb.message.messages.raw.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("all")
public final class ConfigQueryResponse extends Table {
  public static ConfigQueryResponse getRootAsConfigQueryResponse(ByteBuffer _bb) { return getRootAsConfigQueryResponse(_bb, new ConfigQueryResponse()); }
  public static ConfigQueryResponse getRootAsConfigQueryResponse(ByteBuffer _bb, ConfigQueryResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ConfigQueryResponse __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Allocates a new `ConfigValue` accessor on each call. Pass a reused one to the overload to
   * avoid that.
   */
  public ConfigValue data() { return data(new ConfigValue()); }
  /**
   * Unlike the set request, data is optional here and reads as null when absent.
   */
  public ConfigValue data(ConfigValue obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createConfigQueryResponse(FlatBufferBuilder builder,
      int dataOffset) {
    // `dataOffset` must refer to a `ConfigValue` finished before this `startObject`. Passing 0
    // leaves the field out, and `data()` then reads null.
    builder.startObject(1);
    ConfigQueryResponse.addData(builder, dataOffset);
    return ConfigQueryResponse.endConfigQueryResponse(builder);
  }

  public static void startConfigQueryResponse(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addData(FlatBufferBuilder builder, int dataOffset) { builder.addOffset(0, dataOffset, 0); }
  public static int endConfigQueryResponse(FlatBufferBuilder builder) {
    // No field is checked as required here, unlike `endCmbMessage`, so an empty response is valid.
    int o = builder.endObject();
    return o;
  }
}
