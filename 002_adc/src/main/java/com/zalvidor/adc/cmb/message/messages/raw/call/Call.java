/*
 * Reads and builds a call record holding a type byte, a state byte, a 32-bit attribute mask, and
 * two nested `CallSystemInfo` tables. The nested tables are reached through `__indirect` from
 * their offset slots and read as null when absent. To build a record, finish both `CallSystemInfo`
 * tables first, then pass their offsets to `createCall` or add them between `startCall` and
 * `endCall`.
 */
package com.zalvidor.adc.cmb.message.messages.raw.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Call extends Table {
  public static Call getRootAsCall(ByteBuffer _bb) { return getRootAsCall(_bb, new Call()); }
  public static Call getRootAsCall(ByteBuffer _bb, Call obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Call __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public byte callType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte state() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * The uint32 flag mask, widened to long so that bit 31 does not read back negative.
   */
  public long callAttributes() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  /**
   * Allocates a new accessor on each call. The overload that takes an object can reuse one across
   * reads instead.
   */
  public CallSystemInfo sourceSystem() { return sourceSystem(new CallSystemInfo()); }
  /**
   * Returns null when the source system was not written.
   */
  public CallSystemInfo sourceSystem(CallSystemInfo obj) { int o = __offset(10); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public CallSystemInfo targetSystem() { return targetSystem(new CallSystemInfo()); }
  /**
   * Works like `sourceSystem`, but reads slot 12 and returns null when the target was not written.
   */
  public CallSystemInfo targetSystem(CallSystemInfo obj) { int o = __offset(12); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createCall(FlatBufferBuilder builder,
      byte callType,
      byte state,
      long callAttributes,
      int sourceSystemOffset,
      int targetSystemOffset) {
    // Both CallSystemInfo tables must be finished before startObject.
    builder.startObject(5);
    // Offsets and the 4-byte mask go in before the two single bytes, so alignment padding stays
    // small.
    Call.addTargetSystem(builder, targetSystemOffset);
    Call.addSourceSystem(builder, sourceSystemOffset);
    Call.addCallAttributes(builder, callAttributes);
    Call.addState(builder, state);
    Call.addCallType(builder, callType);
    return Call.endCall(builder);
  }

  public static void startCall(FlatBufferBuilder builder) { builder.startObject(5); }
  public static void addCallType(FlatBufferBuilder builder, byte callType) { builder.addByte(0, callType, 0); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(1, state, 0); }
  /**
   * Only the low 32 bits are kept. 0x80000000L is stored as -2147483648 and reads back as
   * 2147483648 through the mask. 0x100000001L reads back as 1.
   */
  public static void addCallAttributes(FlatBufferBuilder builder, long callAttributes) { builder.addInt(2, (int)callAttributes, (int)0L); }
  /**
   * A 0 offset equals the default and is skipped, so `sourceSystem()` then returns null.
   */
  public static void addSourceSystem(FlatBufferBuilder builder, int sourceSystemOffset) { builder.addOffset(3, sourceSystemOffset, 0); }
  public static void addTargetSystem(FlatBufferBuilder builder, int targetSystemOffset) { builder.addOffset(4, targetSystemOffset, 0); }
  public static int endCall(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
