/*
 * Reads and writes a FlatBuffers table of five fields: a client service address byte vector, a
 * registration type byte, a target id, and a union body stored as a tag byte plus a table offset.
 * Readers locate the table with getRootAsCallRegistration and fetch each field through the vtable.
 * Writers build the address vector and the body table first, then call createCallRegistration or
 * the start, add and end methods, because the builder cannot open a vector while a table is open.
 */
package com.zalvidor.adc.cmb.message.messages.raw.callregistration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("all")
public final class CallRegistration extends Table {
  public static CallRegistration getRootAsCallRegistration(ByteBuffer _bb) { return getRootAsCallRegistration(_bb, new CallRegistration()); }
  /**
   * The first four bytes at the buffer position hold the root offset relative to that position;
   * with position 0 and a stored value of 16, the table starts at byte 16.
   */
  public static CallRegistration getRootAsCallRegistration(ByteBuffer _bb, CallRegistration obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public CallRegistration __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Callers must keep j below clientServiceAddressLength(); j is not checked here.
   */
  public byte clientServiceAddress(int j) { int o = __offset(4); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int clientServiceAddressLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer clientServiceAddressAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public byte registrationType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public int targetId() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public byte registrationBodyType() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * obj is repositioned onto the body and returned, so it must be of the table type that the tag
   * from registrationBodyType() names; returns null when no body was written.
   */
  public Table registrationBody(Table obj) { int o = __offset(12); return o != 0 ? __union(obj, o) : null; }

  public static int createCallRegistration(FlatBufferBuilder builder,
      int clientServiceAddressOffset,
      byte registrationType,
      int targetId,
      byte registrationBody_type,
      int registrationBodyOffset) {
    // Offsets and the int go in before the single bytes so the builder needs fewer padding bytes.
    builder.startObject(5);
    CallRegistration.addRegistrationBody(builder, registrationBodyOffset);
    CallRegistration.addTargetId(builder, targetId);
    CallRegistration.addClientServiceAddress(builder, clientServiceAddressOffset);
    CallRegistration.addRegistrationBodyType(builder, registrationBody_type);
    CallRegistration.addRegistrationType(builder, registrationType);
    return CallRegistration.endCallRegistration(builder);
  }

  public static void startCallRegistration(FlatBufferBuilder builder) { builder.startObject(5); }
  public static void addClientServiceAddress(FlatBufferBuilder builder, int clientServiceAddressOffset) { builder.addOffset(0, clientServiceAddressOffset, 0); }
  /**
   * Bytes go in from last to first because the builder writes backwards, so the finished vector
   * keeps the array's order.
   */
  public static int createClientServiceAddressVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  public static void startClientServiceAddressVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addRegistrationType(FlatBufferBuilder builder, byte registrationType) { builder.addByte(1, registrationType, 0); }
  public static void addTargetId(FlatBufferBuilder builder, int targetId) { builder.addInt(2, targetId, 0); }
  public static void addRegistrationBodyType(FlatBufferBuilder builder, byte registrationBodyType) { builder.addByte(3, registrationBodyType, 0); }
  public static void addRegistrationBody(FlatBufferBuilder builder, int registrationBodyOffset) { builder.addOffset(4, registrationBodyOffset, 0); }
  public static int endCallRegistration(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // Slot 12 is field index 4, the body; ending the table fails if it was never added.
    builder.required(o, 12);  // registrationBody
    return o;
  }
}
