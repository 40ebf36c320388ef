/*
 * Reads and writes a FlatBuffers table of five fields: two status bytes, an integer percentage and
 * two string paths. Absent scalars read as 0 and absent strings as null. The two string offsets
 * must come from strings built on the same builder before the table is started, because
 * FlatBuffers cannot build one object while a table is open.
 */
package com.zalvidor.adc.cmb.message.messages.raw.urmigration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MigrationStatus extends Table {
  public static MigrationStatus getRootAsMigrationStatus(ByteBuffer _bb) { return getRootAsMigrationStatus(_bb, new MigrationStatus()); }
  public static MigrationStatus getRootAsMigrationStatus(ByteBuffer _bb, MigrationStatus obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public MigrationStatus __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public byte state() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte result() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Read as a signed 32-bit int with no range check, so values outside 0..100 pass through
   * unchanged.
   */
  public int percentComplete() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String suFilePath() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the path's UTF-8 bytes as a view over the buffer, or null when the field is absent,
   * with no String decoding.
   */
  public ByteBuffer suFilePathAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String groupFilePath() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer groupFilePathAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }

  public static int createMigrationStatus(FlatBufferBuilder builder,
      byte state,
      byte result,
      int percent_complete,
      int su_file_pathOffset,
      int group_file_pathOffset) {
    // Fields are added widest first, the offsets and the int before the two bytes, which keeps
    // alignment padding low.
    builder.startObject(5);
    MigrationStatus.addGroupFilePath(builder, group_file_pathOffset);
    MigrationStatus.addSuFilePath(builder, su_file_pathOffset);
    MigrationStatus.addPercentComplete(builder, percent_complete);
    MigrationStatus.addResult(builder, result);
    MigrationStatus.addState(builder, state);
    return MigrationStatus.endMigrationStatus(builder);
  }

  public static void startMigrationStatus(FlatBufferBuilder builder) { builder.startObject(5); }
  /**
   * Because the default is 0, a state of 0 is not written, and the reader gets 0 back from the
   * missing field.
   */
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(0, state, 0); }
  public static void addResult(FlatBufferBuilder builder, byte result) { builder.addByte(1, result, 0); }
  public static void addPercentComplete(FlatBufferBuilder builder, int percentComplete) { builder.addInt(2, percentComplete, 0); }
  public static void addSuFilePath(FlatBufferBuilder builder, int suFilePathOffset) { builder.addOffset(3, suFilePathOffset, 0); }
  public static void addGroupFilePath(FlatBufferBuilder builder, int groupFilePathOffset) { builder.addOffset(4, groupFilePathOffset, 0); }
  public static int endMigrationStatus(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
