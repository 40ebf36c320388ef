/*
 * Defines a FlatBuffers table with no fields. A reader gets only the table's position in the
 * buffer, and a writer calls startQueryServiceInfo and then endQueryServiceInfo with nothing added
 * in between.
 */
package com.zalvidor.adc.cmb.message.messages.raw.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class QueryServiceInfo extends Table {
  public static QueryServiceInfo getRootAsQueryServiceInfo(ByteBuffer _bb) { return getRootAsQueryServiceInfo(_bb, new QueryServiceInfo()); }
  /**
   * Switches the caller's buffer to little-endian and finds the table by adding the stored root
   * offset to the current position.
   */
  public static QueryServiceInfo getRootAsQueryServiceInfo(ByteBuffer _bb, QueryServiceInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public QueryServiceInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  public static void startQueryServiceInfo(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endQueryServiceInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
