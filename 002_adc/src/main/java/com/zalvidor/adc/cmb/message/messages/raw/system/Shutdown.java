/*
 * Reads and writes a FlatBuffers table holding one boolean, killProcess, stored as a byte in slot
 * 0. createShutdown wraps start, addKillProcess and end in one call.
 */
package com.zalvidor.adc.cmb.message.messages.raw.system;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Shutdown extends Table {
  public static Shutdown getRootAsShutdown(ByteBuffer _bb) { return getRootAsShutdown(_bb, new Shutdown()); }
  public static Shutdown getRootAsShutdown(ByteBuffer _bb, Shutdown obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Shutdown __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Any nonzero stored byte reads as true, and a missing field reads as false.
   */
  public boolean killProcess() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createShutdown(FlatBufferBuilder builder,
      boolean killProcess) {
    builder.startObject(1);
    Shutdown.addKillProcess(builder, killProcess);
    return Shutdown.endShutdown(builder);
  }

  public static void startShutdown(FlatBufferBuilder builder) { builder.startObject(1); }
  /**
   * Writing false matches the default and stores nothing, which reads back as false anyway.
   */
  public static void addKillProcess(FlatBufferBuilder builder, boolean killProcess) { builder.addBoolean(0, killProcess, false); }
  public static int endShutdown(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
