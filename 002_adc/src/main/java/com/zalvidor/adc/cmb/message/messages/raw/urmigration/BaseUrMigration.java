/*
 * Reads and builds a FlatBuffers table with two fields: a type byte and a union body offset.
 * Readers attach through getRootAsBaseUrMigration. Writers use either createBaseUrMigration or the
 * start/add/end sequence, and the end step requires the body to be set.
 */
package com.zalvidor.adc.cmb.message.messages.raw.urmigration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BaseUrMigration extends Table {
  public static BaseUrMigration getRootAsBaseUrMigration(ByteBuffer _bb) { return getRootAsBaseUrMigration(_bb, new BaseUrMigration()); }
  /**
   * Sets little-endian order, then adds the root offset stored at the buffer's position to that
   * position to find where the table starts.
   */
  public static BaseUrMigration getRootAsBaseUrMigration(ByteBuffer _bb, BaseUrMigration obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public BaseUrMigration __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public byte migrationBodyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns null when the body is absent. Otherwise it points obj at the referenced table and
   * returns it.
   */
  public Table migrationBody(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  public static int createBaseUrMigration(FlatBufferBuilder builder,
      byte migration_body_type,
      int migration_bodyOffset) {
    builder.startObject(2);
    // The 4-byte offset is added before the 1-byte type so the builder needs less alignment
    // padding.
    BaseUrMigration.addMigrationBody(builder, migration_bodyOffset);
    BaseUrMigration.addMigrationBodyType(builder, migration_body_type);
    return BaseUrMigration.endBaseUrMigration(builder);
  }

  public static void startBaseUrMigration(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addMigrationBodyType(FlatBufferBuilder builder, byte migrationBodyType) { builder.addByte(0, migrationBodyType, 0); }
  public static void addMigrationBody(FlatBufferBuilder builder, int migrationBodyOffset) { builder.addOffset(1, migrationBodyOffset, 0); }
  public static int endBaseUrMigration(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // Vtable offset 6 is slot 1 (4 + 2 × 1), the body field, so finishing without a body fails.
    builder.required(o, 6);  // migration_body
    return o;
  }
}
