/*
 * Reads and writes a FlatBuffers table with a license state byte in slot 0, a CMB state byte in
 * slot 1 and a nested CapMaxSystemInfo table in slot 2. Its offset is an argument here, so the
 * CapMaxSystemInfo table must be finished first. The two bytes and that offset then go into one
 * open object between start and end.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * System license state
 */
public final class LicenseStateBroadcast extends Table {
  public static LicenseStateBroadcast getRootAsLicenseStateBroadcast(ByteBuffer _bb) { return getRootAsLicenseStateBroadcast(_bb, new LicenseStateBroadcast()); }
  public static LicenseStateBroadcast getRootAsLicenseStateBroadcast(ByteBuffer _bb, LicenseStateBroadcast obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public LicenseStateBroadcast __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * License state
   */
  public byte state() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * CMB state
   */
  public byte cmbState() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public CapMaxSystemInfo capMaxSystemInfo() { return capMaxSystemInfo(new CapMaxSystemInfo()); }
  /**
   * Returns null when slot 2 is missing. Otherwise it points the given object at the nested table
   * by following the stored relative offset.
   */
  public CapMaxSystemInfo capMaxSystemInfo(CapMaxSystemInfo obj) { int o = __offset(8); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createLicenseStateBroadcast(FlatBufferBuilder builder,
      byte state,
      byte cmbState,
      int capMaxSystemInfoOffset) {
    builder.startObject(3);
    // The offset goes in first and the two bytes after it, largest first for alignment; slot
    // numbers, not the order of calls, decide where readers look.
    LicenseStateBroadcast.addCapMaxSystemInfo(builder, capMaxSystemInfoOffset);
    LicenseStateBroadcast.addCmbState(builder, cmbState);
    LicenseStateBroadcast.addState(builder, state);
    return LicenseStateBroadcast.endLicenseStateBroadcast(builder);
  }

  public static void startLicenseStateBroadcast(FlatBufferBuilder builder) { builder.startObject(3); }
  /**
   * A state of 0 equals the default and is not stored, so state() still reads it back as 0.
   */
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(0, state, 0); }
  public static void addCmbState(FlatBufferBuilder builder, byte cmbState) { builder.addByte(1, cmbState, 0); }
  public static void addCapMaxSystemInfo(FlatBufferBuilder builder, int capMaxSystemInfoOffset) { builder.addOffset(2, capMaxSystemInfoOffset, 0); }
  public static int endLicenseStateBroadcast(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
