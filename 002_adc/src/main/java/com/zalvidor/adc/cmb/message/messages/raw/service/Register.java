/*
 * Reads and builds a FlatBuffers table describing a registration: a vector of int categories, a
 * name string, an int serviceType and a boolean subscriptionsHandledClientSide. The vector and the
 * string must be written before startRegister, because the builder rejects starting them inside an
 * open table. Their offsets then go into the table through the add methods or createRegister.
 * Absent fields read as length 0, null, 0 and false.
 */
package com.zalvidor.adc.cmb.message.messages.raw.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Register extends Table {
  public static Register getRootAsRegister(ByteBuffer _bb) { return getRootAsRegister(_bb, new Register()); }
  public static Register getRootAsRegister(ByteBuffer _bb, Register obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Register __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * The caller keeps j below registeredCategoriesLength(); the index is not checked here.
   */
  public int registeredCategories(int j) { int o = __offset(4); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int registeredCategoriesLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns a view over the vector's raw little-endian ints; element size 4 is passed so the view
   * covers all of them. Returns null when the field is absent.
   */
  public ByteBuffer registeredCategoriesAsByteBuffer() { return __vector_as_bytebuffer(4, 4); }
  public String name() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public int serviceType() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Any nonzero byte reads as true. false is never written by the add method below, so an absent
   * flag and a false one look the same.
   */
  public boolean subscriptionsHandledClientSide() { int o = __offset(10); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createRegister(FlatBufferBuilder builder,
      int registeredCategoriesOffset,
      int nameOffset,
      int serviceType,
      boolean subscriptionsHandledClientSide) {
    // The category vector and the name string must be finished before startObject.
    builder.startObject(4);
    // The 4-byte values go in first, serviceType, then the name and category offsets, and the
    // 1-byte flag goes last, which keeps alignment padding small.
    Register.addServiceType(builder, serviceType);
    Register.addName(builder, nameOffset);
    Register.addRegisteredCategories(builder, registeredCategoriesOffset);
    Register.addSubscriptionsHandledClientSide(builder, subscriptionsHandledClientSide);
    return Register.endRegister(builder);
  }

  public static void startRegister(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addRegisteredCategories(FlatBufferBuilder builder, int registeredCategoriesOffset) { builder.addOffset(0, registeredCategoriesOffset, 0); }
  /**
   * Ints are added last to first because the builder writes backwards, so registeredCategories(0)
   * returns data[0]. startVector(4, n, 4) gives 4-byte elements aligned to 4 bytes.
   */
  public static int createRegisteredCategoriesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  /**
   * After this call, the caller adds exactly numElems ints with builder.addInt, last element
   * first. It then calls builder.endVector and passes the result to addRegisteredCategories.
   */
  public static void startRegisteredCategoriesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(1, nameOffset, 0); }
  /**
   * A serviceType of 0 equals the default and is not written; serviceType() still reads 0 for it.
   */
  public static void addServiceType(FlatBufferBuilder builder, int serviceType) { builder.addInt(2, serviceType, 0); }
  public static void addSubscriptionsHandledClientSide(FlatBufferBuilder builder, boolean subscriptionsHandledClientSide) { builder.addBoolean(3, subscriptionsHandledClientSide, false); }
  public static int endRegister(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
