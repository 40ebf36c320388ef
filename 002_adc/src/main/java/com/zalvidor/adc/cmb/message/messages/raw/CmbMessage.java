/*
 * Reads and builds the root bus-message table in FlatBuffers form. Each getter asks `__offset` for
 * its vtable slot and returns 0, false or null when the slot is absent. The builder path has a
 * fixed order. The address vectors and the body table are finished first. Then `startObject(9)`
 * opens the table, fields are added in any order, and `endCmbMessage` closes it and checks that
 * the source address is present. Finally `finishCmbMessageBuffer` writes the root offset that
 * `getRootAsCmbMessage` reads. All builder state lives in the `FlatBufferBuilder`, which can have
 * only one object open at a time.
 */
package com.zalvidor.adc.cmb.message.messages.raw;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Root table of every bus message: the header fields and a body union tagged by MessageType.
 */
public final class CmbMessage extends Table {
  public static CmbMessage getRootAsCmbMessage(ByteBuffer _bb) { return getRootAsCmbMessage(_bb, new CmbMessage()); }
  /**
   * This switches the caller's buffer to little-endian and reads the root offset at its current
   * position, then adds the position back. For example, with position 8 and a stored int of 12,
   * the table starts at 20.
   */
  public static CmbMessage getRootAsCmbMessage(ByteBuffer _bb, CmbMessage obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CmbMessage __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * `j` is added to the vector start without a check here, so callers keep it in 0 to
   * `sourceAddressLength()-1`.
   */
  public byte sourceAddress(int j) { int o = __offset(4); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int sourceAddressLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns a view over the vector's bytes rather than a copy, or null when the field is absent.
   */
  public ByteBuffer sourceAddressAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * An absent target address reads as length 0.
   */
  public byte targetAddress(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int targetAddressLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer targetAddressAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * Any non-zero byte reads as true.
   */
  public boolean isResponse() { int o = __offset(8); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public int opCode() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int messageId() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Stored as 64 bits, so any long set on the sender reads back unchanged.
   */
  public long bridgeId() { int o = __offset(14); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public byte bodyType() { int o = __offset(16); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns null when absent; bodyType says which Table subclass to pass in.
   */
  public Table body(Table obj) { int o = __offset(18); return o != 0 ? __union(obj, o) : null; }
  public boolean isEcho() { int o = __offset(20); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  /**
   * The arguments are offsets of already finished objects, plus scalars that this method writes
   * into the table.
   */
  public static int createCmbMessage(FlatBufferBuilder builder,
      int sourceAddressOffset,
      int targetAddressOffset,
      boolean isResponse,
      int opCode,
      int messageId,
      long bridgeId,
      byte body_type,
      int bodyOffset,
      boolean isEcho) {
    // Both address vectors and the body must be finished before startObject.
    builder.startObject(9);
    // Fields go largest first, the 8-byte long, then the 4-byte offsets and ints, then the single
    // bytes, so alignment padding stays small.
    CmbMessage.addBridgeId(builder, bridgeId);
    CmbMessage.addBody(builder, bodyOffset);
    CmbMessage.addMessageId(builder, messageId);
    CmbMessage.addOpCode(builder, opCode);
    CmbMessage.addTargetAddress(builder, targetAddressOffset);
    CmbMessage.addSourceAddress(builder, sourceAddressOffset);
    // A value equal to its default, such as `isEcho` false or `opCode` 0, is not written by the
    // builder, and the getter still reads the same default back.
    CmbMessage.addIsEcho(builder, isEcho);
    CmbMessage.addBodyType(builder, body_type);
    CmbMessage.addIsResponse(builder, isResponse);
    return CmbMessage.endCmbMessage(builder);
  }

  /**
   * Opens 9 field slots for the add methods below. Field index n maps to vtable offset 4+2n, so
   * `isEcho` at index 8 is read at offset 20.
   */
  public static void startCmbMessage(FlatBufferBuilder builder) { builder.startObject(9); }
  public static void addSourceAddress(FlatBufferBuilder builder, int sourceAddressOffset) { builder.addOffset(0, sourceAddressOffset, 0); }
  /**
   * The builder grows backwards, so bytes are pushed last to first. For {1,2,3}, it adds 3, 2,
   * then 1, and `sourceAddress(0)` reads 1.
   */
  public static int createSourceAddressVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  /**
   * With this form, the caller adds `numElems` bytes in reverse and then calls
   * `builder.endVector()` to get the offset.
   */
  public static void startSourceAddressVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addTargetAddress(FlatBufferBuilder builder, int targetAddressOffset) { builder.addOffset(1, targetAddressOffset, 0); }
  public static int createTargetAddressVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  public static void startTargetAddressVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addIsResponse(FlatBufferBuilder builder, boolean isResponse) { builder.addBoolean(2, isResponse, false); }
  public static void addOpCode(FlatBufferBuilder builder, int opCode) { builder.addInt(3, opCode, 0); }
  public static void addMessageId(FlatBufferBuilder builder, int messageId) { builder.addInt(4, messageId, 0); }
  public static void addBridgeId(FlatBufferBuilder builder, long bridgeId) { builder.addLong(5, bridgeId, 0L); }
  public static void addBodyType(FlatBufferBuilder builder, byte bodyType) { builder.addByte(6, bodyType, 0); }
  /**
   * An offset of 0 equals the default and leaves the body absent. The matching `bodyType` must
   * also be added so that readers know which table to pass to `body`.
   */
  public static void addBody(FlatBufferBuilder builder, int bodyOffset) { builder.addOffset(7, bodyOffset, 0); }
  public static void addIsEcho(FlatBufferBuilder builder, boolean isEcho) { builder.addBoolean(8, isEcho, false); }
  public static int endCmbMessage(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // The build fails if sourceAddress (field 0, vtable offset 4) was never added.
    builder.required(o, 4);  // sourceAddress
    return o;
  }
  /**
   * Writes the root offset at the front, which is what `getRootAsCmbMessage` reads back.
   */
  public static void finishCmbMessageBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
