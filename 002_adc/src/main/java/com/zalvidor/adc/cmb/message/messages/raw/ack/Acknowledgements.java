/*
 * FlatBuffers table holding one union: a type byte naming the acknowledgement body kind, plus the
 * body itself. Readers call getRootAsAcknowledgements, which forces little-endian order and
 * follows the root offset stored at the buffer's position. They then pick a concrete table from
 * ackBodyType and pass it to ackBody. Writers must finish the body table before starting this one.
 */
package com.zalvidor.adc.cmb.message.messages.raw.ack;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Acknowledgements extends Table {
  public static Acknowledgements getRootAsAcknowledgements(ByteBuffer _bb) { return getRootAsAcknowledgements(_bb, new Acknowledgements()); }
  public static Acknowledgements getRootAsAcknowledgements(ByteBuffer _bb, Acknowledgements obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Acknowledgements __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * An absent field reads as 0. Because addAckBodyType passes 0 as the default, writing 0 normally
   * stores nothing, so both cases read back the same.
   */
  public byte ackBodyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public Table ackBody(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  public static int createAcknowledgements(FlatBufferBuilder builder,
      byte ackBody_type,
      int ackBodyOffset) {
    builder.startObject(2);
    // The 4-byte offset is added before the 1-byte type to limit alignment padding; the slot
    // numbers, not the call order, decide where readers find each field.
    Acknowledgements.addAckBody(builder, ackBodyOffset);
    Acknowledgements.addAckBodyType(builder, ackBody_type);
    return Acknowledgements.endAcknowledgements(builder);
  }

  public static void startAcknowledgements(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addAckBodyType(FlatBufferBuilder builder, byte ackBodyType) { builder.addByte(0, ackBodyType, 0); }
  public static void addAckBody(FlatBufferBuilder builder, int ackBodyOffset) { builder.addOffset(1, ackBodyOffset, 0); }
  public static int endAcknowledgements(FlatBufferBuilder builder) {
    int o = builder.endObject();
    builder.required(o, 6);  // ackBody
    return o;
  }
}
