/*
 * Reads and writes a FlatBuffers table with a state byte in slot 0 and a RegistrationInfo table in
 * slot 1. Readers view the buffer in place. Writers must finish the RegistrationInfo first and
 * then call createSubscriberRegistrationSet, or start, the add methods and end, inside one open
 * object.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Register/deregister from presence updates for subscribers
 */
public final class SubscriberRegistrationSet extends Table {
  public static SubscriberRegistrationSet getRootAsSubscriberRegistrationSet(ByteBuffer _bb) { return getRootAsSubscriberRegistrationSet(_bb, new SubscriberRegistrationSet()); }
  public static SubscriberRegistrationSet getRootAsSubscriberRegistrationSet(ByteBuffer _bb, SubscriberRegistrationSet obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public SubscriberRegistrationSet __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * An absent field reads as 0. Writing state 0 stores nothing, because it equals the default, so
   * the two cases look the same to a reader.
   */
  public byte state() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public RegistrationInfo regInfo() { return regInfo(new RegistrationInfo()); }
  /**
   * Passing in an existing RegistrationInfo reuses it instead of allocating a new one; a null
   * result means slot 1 is absent.
   */
  public RegistrationInfo regInfo(RegistrationInfo obj) { int o = __offset(6); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createSubscriberRegistrationSet(FlatBufferBuilder builder,
      byte state,
      int regInfoOffset) {
    builder.startObject(2);
    SubscriberRegistrationSet.addRegInfo(builder, regInfoOffset);
    SubscriberRegistrationSet.addState(builder, state);
    return SubscriberRegistrationSet.endSubscriberRegistrationSet(builder);
  }

  public static void startSubscriberRegistrationSet(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(0, state, 0); }
  public static void addRegInfo(FlatBufferBuilder builder, int regInfoOffset) { builder.addOffset(1, regInfoOffset, 0); }
  public static int endSubscriberRegistrationSet(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
