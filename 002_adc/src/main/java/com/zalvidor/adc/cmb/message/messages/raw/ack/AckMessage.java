/*
 * Reads and builds a small acknowledgement table holding a success flag and an int reason code.
 * The getters return false or 0 when a field is absent. Build it with `createAckMessage`, or with
 * `startAckMessage`, the add methods and `endAckMessage`. Neither field is required.
 */
package com.zalvidor.adc.cmb.message.messages.raw.ack;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AckMessage extends Table {
  public static AckMessage getRootAsAckMessage(ByteBuffer _bb) { return getRootAsAckMessage(_bb, new AckMessage()); }
  public static AckMessage getRootAsAckMessage(ByteBuffer _bb, AckMessage obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public AckMessage __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * An absent field reads as false, so a missing flag counts as failure.
   */
  public boolean success() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * One of the FailureReasons constants; an absent field reads as NO_FAILURE.
   */
  public int reason() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createAckMessage(FlatBufferBuilder builder,
      boolean success,
      int reason) {
    // The 4-byte reason is added before the 1-byte flag to keep padding small. With success false
    // and reason 0, neither is written, and both read back unchanged.
    builder.startObject(2);
    AckMessage.addReason(builder, reason);
    AckMessage.addSuccess(builder, success);
    return AckMessage.endAckMessage(builder);
  }

  public static void startAckMessage(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addSuccess(FlatBufferBuilder builder, boolean success) { builder.addBoolean(0, success, false); }
  public static void addReason(FlatBufferBuilder builder, int reason) { builder.addInt(1, reason, 0); }
  public static int endAckMessage(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
