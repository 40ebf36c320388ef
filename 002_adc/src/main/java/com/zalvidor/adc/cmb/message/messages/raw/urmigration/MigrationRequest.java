/*
 * Wraps a FlatBuffers table that has no fields, so only its presence carries meaning. Reading sets
 * little-endian order and follows the root offset. Building is just startMigrationRequest followed
 * by endMigrationRequest, which returns the table's offset for the caller to reference or finish.
 */
package com.zalvidor.adc.cmb.message.messages.raw.urmigration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MigrationRequest extends Table {
  public static MigrationRequest getRootAsMigrationRequest(ByteBuffer _bb) { return getRootAsMigrationRequest(_bb, new MigrationRequest()); }
  public static MigrationRequest getRootAsMigrationRequest(ByteBuffer _bb, MigrationRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public MigrationRequest __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }


  public static void startMigrationRequest(FlatBufferBuilder builder) { builder.startObject(0); }
  public static int endMigrationRequest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
