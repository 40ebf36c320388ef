package com.zalvidor.adc.cmb.message.messages.raw.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("all")
public final class SystemManagerConfiguration extends Table {
  public static SystemManagerConfiguration getRootAsSystemManagerConfiguration(ByteBuffer _bb) { return getRootAsSystemManagerConfiguration(_bb, new SystemManagerConfiguration()); }
  public static SystemManagerConfiguration getRootAsSystemManagerConfiguration(ByteBuffer _bb, SystemManagerConfiguration obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public SystemManagerConfiguration __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * j must stay below clientServiceAddressLength(); it is not checked here.
   */
  public byte clientServiceAddress(int j) { int o = __offset(4); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int clientServiceAddressLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns a view over the vector's bytes, or null when the field is absent.
   */
  public ByteBuffer clientServiceAddressAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Reads 0 when absent; writing 0 also leaves the field out, so the two cases look the same.
   */
  public byte clientType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * The ip is held as raw bytes, not text; j must stay below ipLength().
   */
  public byte ip(int j) { int o = __offset(8); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
  public int ipLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer ipAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  /**
   * Masked to the range 0 to 65535, so a stored short of -1 reads as 65535.
   */
  public int port() { int o = __offset(10); return o != 0 ? (int)bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  /**
   * Each call decodes UTF-8 into a new String; returns null when the field is absent.
   */
  public String user() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer userAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public String pass() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer passAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }

  public static int createSystemManagerConfiguration(FlatBufferBuilder builder,
      int clientServiceAddressOffset,
      byte clientType,
      int ipOffset,
      int port,
      int userOffset,
      int passOffset) {
    builder.startObject(6);
    // Offsets go in first and the two-byte port before the one-byte type, so the builder needs
    // less padding.
    SystemManagerConfiguration.addPass(builder, passOffset);
    SystemManagerConfiguration.addUser(builder, userOffset);
    SystemManagerConfiguration.addIp(builder, ipOffset);
    SystemManagerConfiguration.addClientServiceAddress(builder, clientServiceAddressOffset);
    SystemManagerConfiguration.addPort(builder, port);
    SystemManagerConfiguration.addClientType(builder, clientType);
    return SystemManagerConfiguration.endSystemManagerConfiguration(builder);
  }

  public static void startSystemManagerConfiguration(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addClientServiceAddress(FlatBufferBuilder builder, int clientServiceAddressOffset) { builder.addOffset(0, clientServiceAddressOffset, 0); }
  public static int createClientServiceAddressVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  public static void startClientServiceAddressVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addClientType(FlatBufferBuilder builder, byte clientType) { builder.addByte(1, clientType, 0); }
  public static void addIp(FlatBufferBuilder builder, int ipOffset) { builder.addOffset(2, ipOffset, 0); }
  /**
   * Adds bytes from last to first because the builder grows backwards; the stored vector ends up
   * in array order, so {1, 2, 3} reads back with ip(0) = 1.
   */
  public static int createIpVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
  public static void startIpVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  /**
   * The int is cut to 16 bits, so 70000 is stored as 4464; 0 is the default and is not written.
   */
  public static void addPort(FlatBufferBuilder builder, int port) { builder.addShort(3, (short)port, (short)0); }
  public static void addUser(FlatBufferBuilder builder, int userOffset) { builder.addOffset(4, userOffset, 0); }
  public static void addPass(FlatBufferBuilder builder, int passOffset) { builder.addOffset(5, passOffset, 0); }
  public static int endSystemManagerConfiguration(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
