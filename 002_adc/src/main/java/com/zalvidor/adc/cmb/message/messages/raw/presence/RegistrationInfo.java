package com.zalvidor.adc.cmb.message.messages.raw.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.zalvidor.adc.cmb.message.messages.raw.call.SystemInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Registration of a unit or group on one radio system; nested in the presence messages and also
 * sent as a buffer of its own.
 */
public final class RegistrationInfo extends Table {
  public static RegistrationInfo getRootAsRegistrationInfo(ByteBuffer _bb) { return getRootAsRegistrationInfo(_bb, new RegistrationInfo()); }
  public static RegistrationInfo getRootAsRegistrationInfo(ByteBuffer _bb, RegistrationInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public RegistrationInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public SystemInfo systemInfo() { return systemInfo(new SystemInfo()); }
  public SystemInfo systemInfo(SystemInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  /**
   * The unit or group id as a uint32, masked so that ids above 0x7FFFFFFF stay positive.
   */
  public long id() { int o = __offset(6); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }

  public static int createRegistrationInfo(FlatBufferBuilder builder,
      int systemInfoOffset,
      long id) {
    // The SystemInfo table must be finished before startObject.
    builder.startObject(2);
    RegistrationInfo.addId(builder, id);
    RegistrationInfo.addSystemInfo(builder, systemInfoOffset);
    return RegistrationInfo.endRegistrationInfo(builder);
  }

  public static void startRegistrationInfo(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addSystemInfo(FlatBufferBuilder builder, int systemInfoOffset) { builder.addOffset(0, systemInfoOffset, 0); }
  public static void addId(FlatBufferBuilder builder, long id) { builder.addInt(1, (int)id, (int)0L); }
  public static int endRegistrationInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // The build fails if systemInfo (field 0, vtable offset 4) was never added.
    builder.required(o, 4);  // systemInfo
    return o;
  }
};
