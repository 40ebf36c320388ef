/*
 * FlatBuffers table describing a manager's presence. It holds a state byte, a required SystemInfo
 * child, a byte vector of connection states, gateway status and mode bytes, and an optional
 * CapMaxSystemInfo child. The connection-state vector and both child tables must be finished in
 * the builder before the table is started, because their offsets are passed in. Readers get 0 for
 * absent bytes, null for absent children, and length 0 for an absent vector.
 */
package com.zalvidor.adc.cmb.message.messages.raw.presence;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.zalvidor.adc.cmb.message.messages.raw.call.SystemInfo;
import com.zalvidor.adc.cmb.message.messages.raw.system.CapMaxSystemInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ManagerPresenceInfo
 */
public final class ManagerPresenceInfo extends Table {
  public static ManagerPresenceInfo getRootAsManagerPresenceInfo(ByteBuffer _bb) { return getRootAsManagerPresenceInfo(_bb, new ManagerPresenceInfo()); }
  /**
   * Puts the caller's buffer in little-endian order and finds the table at the current position
   * plus the root offset stored there.
   */
  public static ManagerPresenceInfo getRootAsManagerPresenceInfo(ByteBuffer _bb, ManagerPresenceInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ManagerPresenceInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public byte state() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public SystemInfo systemInfo() { return systemInfo(new SystemInfo()); }
  /**
   * Entry 6 holds a relative offset to the SystemInfo table; it is resolved with __indirect and
   * loaded into the caller's object, or null is returned if absent.
   */
  public SystemInfo systemInfo(SystemInfo obj) { int o = __offset(6); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  /**
   * Reads element j straight from the vector start with 1-byte stride and no check against the
   * length. Callers should keep j between 0 and connectionStatesLength()-1. An absent vector gives
   * 0 for any j.
   */
  public byte connectionStates(int j) { int o = __offset(8); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int connectionStatesLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns a ByteBuffer positioned over the vector's bytes, or null when the vector is absent.
   */
  public ByteBuffer connectionStatesAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public byte gatewayStatus() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Slot 12 (field 4); like gatewayStatus at slot 10, an unwritten byte reads back as 0.
   */
  public byte gatewayMode() { int o = __offset(12); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public CapMaxSystemInfo capMaxSystemInfo() { return capMaxSystemInfo(new CapMaxSystemInfo()); }
  /**
   * Optional child at entry 14. It returns null when absent, since the end method does not require
   * it.
   */
  public CapMaxSystemInfo capMaxSystemInfo(CapMaxSystemInfo obj) { int o = __offset(14); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createManagerPresenceInfo(FlatBufferBuilder builder,
      byte state,
      int systemInfoOffset,
      int connectionStatesOffset,
      byte gatewayStatus,
      byte gatewayMode,
      int capMaxSystemInfoOffset) {
    // Offsets go in first, then the three bytes, grouping fields by size to limit padding. Passing
    // 0 for connectionStatesOffset or capMaxSystemInfoOffset leaves those fields out.
    builder.startObject(6);
    ManagerPresenceInfo.addCapMaxSystemInfo(builder, capMaxSystemInfoOffset);
    ManagerPresenceInfo.addConnectionStates(builder, connectionStatesOffset);
    ManagerPresenceInfo.addSystemInfo(builder, systemInfoOffset);
    ManagerPresenceInfo.addGatewayMode(builder, gatewayMode);
    ManagerPresenceInfo.addGatewayStatus(builder, gatewayStatus);
    ManagerPresenceInfo.addState(builder, state);
    return ManagerPresenceInfo.endManagerPresenceInfo(builder);
  }

  public static void startManagerPresenceInfo(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addState(FlatBufferBuilder builder, byte state) { builder.addByte(0, state, 0); }
  public static void addSystemInfo(FlatBufferBuilder builder, int systemInfoOffset) { builder.addOffset(1, systemInfoOffset, 0); }
  public static void addConnectionStates(FlatBufferBuilder builder, int connectionStatesOffset) { builder.addOffset(2, connectionStatesOffset, 0); }
  /**
   * Adds bytes from last to first because the builder grows downward, so data[0] ends up at index
   * 0. For {1, 2}, 2 is added first and connectionStates(0) returns 1. It must run before
   * startManagerPresenceInfo, since the builder refuses to start a vector while a table is open.
   */
  public static int createConnectionStatesVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  /**
   * After this call, exactly numElems bytes must be added in reverse order, then
   * builder.endVector() gives the offset for addConnectionStates.
   */
  public static void startConnectionStatesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addGatewayStatus(FlatBufferBuilder builder, byte gatewayStatus) { builder.addByte(3, gatewayStatus, 0); }
  public static void addGatewayMode(FlatBufferBuilder builder, byte gatewayMode) { builder.addByte(4, gatewayMode, 0); }
  public static void addCapMaxSystemInfo(FlatBufferBuilder builder, int capMaxSystemInfoOffset) { builder.addOffset(5, capMaxSystemInfoOffset, 0); }
  public static int endManagerPresenceInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    // Only systemInfo is enforced; a 0 systemInfoOffset is skipped by addOffset and then rejected
    // here with an error.
    builder.required(o, 6);  // systemInfo
    return o;
  }
}
