/*
 * Reads and writes a FlatBuffers table that describes a service: name, hostname, IP address and
 * version strings, a 64-bit start time and a running-on-broker flag. Each accessor looks up its
 * field's vtable slot and returns null, 0L or false when the field is absent. The AsByteBuffer
 * variants expose the stored bytes without building a String. A writer creates every string first,
 * then calls createServiceInfoResp or the start, add and end methods in sequence.
 */
package com.zalvidor.adc.cmb.message.messages.raw.service;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ServiceInfoResp extends Table {
  public static ServiceInfoResp getRootAsServiceInfoResp(ByteBuffer _bb) { return getRootAsServiceInfoResp(_bb, new ServiceInfoResp()); }
  /**
   * The root offset is read relative to the buffer's position and then made absolute, as in the
   * other root readers.
   */
  public static ServiceInfoResp getRootAsServiceInfoResp(ByteBuffer _bb, ServiceInfoResp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ServiceInfoResp __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable offsets follow 4 + 2 × slot, matching the slots used by the add methods. For example,
   * ipAddress is slot 3, so it is read at offset 10.
   */
  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Element size 1 is passed because a string is stored as a byte vector.
   */
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public long startTime() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public String hostname() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer hostnameAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String ipAddress() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer ipAddressAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String version() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer versionAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  /**
   * Any nonzero stored byte reads as true.
   */
  public boolean runningOnBroker() { int o = __offset(14); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createServiceInfoResp(FlatBufferBuilder builder,
      int nameOffset,
      long startTime,
      int hostnameOffset,
      int ipAddressOffset,
      int versionOffset,
      boolean runningOnBroker) {
    // All four strings must be created before startObject.
    builder.startObject(6);
    // Fields are added from widest to narrowest: the 8-byte long, then the 4-byte offsets, then
    // the 1-byte flag. This keeps alignment padding inside the table small.
    ServiceInfoResp.addStartTime(builder, startTime);
    ServiceInfoResp.addVersion(builder, versionOffset);
    ServiceInfoResp.addIpAddress(builder, ipAddressOffset);
    ServiceInfoResp.addHostname(builder, hostnameOffset);
    ServiceInfoResp.addName(builder, nameOffset);
    ServiceInfoResp.addRunningOnBroker(builder, runningOnBroker);
    return ServiceInfoResp.endServiceInfoResp(builder);
  }

  public static void startServiceInfoResp(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  /**
   * Because the default is 0L, a start time of 0 is not written, and the accessor returns 0L for
   * it. A stored zero and an absent field therefore read the same.
   */
  public static void addStartTime(FlatBufferBuilder builder, long startTime) { builder.addLong(1, startTime, 0L); }
  public static void addHostname(FlatBufferBuilder builder, int hostnameOffset) { builder.addOffset(2, hostnameOffset, 0); }
  public static void addIpAddress(FlatBufferBuilder builder, int ipAddressOffset) { builder.addOffset(3, ipAddressOffset, 0); }
  public static void addVersion(FlatBufferBuilder builder, int versionOffset) { builder.addOffset(4, versionOffset, 0); }
  /**
   * A false flag equals the default and is not written. It still reads back as false.
   */
  public static void addRunningOnBroker(FlatBufferBuilder builder, boolean runningOnBroker) { builder.addBoolean(5, runningOnBroker, false); }
  public static int endServiceInfoResp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
};
