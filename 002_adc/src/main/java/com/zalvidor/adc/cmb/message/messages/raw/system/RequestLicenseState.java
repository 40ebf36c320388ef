/*
 * Defines a FlatBuffers table with no fields. A reader learns only where the table sits, and a
 * writer calls startRequestLicenseState and then endRequestLicenseState with nothing between them.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Request license state
 */
public final class RequestLicenseState extends Table {
  public static RequestLicenseState getRootAsRequestLicenseState(ByteBuffer _bb) { return getRootAsRequestLicenseState(_bb, new RequestLicenseState()); }
  public static RequestLicenseState getRootAsRequestLicenseState(ByteBuffer _bb, RequestLicenseState obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * Reusing an instance through __init only points it at a new position and buffer, so nothing new
   * is allocated.
   */
  public RequestLicenseState __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  public static void startRequestLicenseState(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endRequestLicenseState(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
