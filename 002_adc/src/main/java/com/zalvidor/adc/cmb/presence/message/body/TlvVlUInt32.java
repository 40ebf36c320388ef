package com.zalvidor.adc.cmb.presence.message.body;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for variable-length unsigned 32-bit little-endian values. Only the bytes needed are
 * sent (at least one), so 0x1234 goes out as 34 12 and 0xFFFFFFFF as FF FF FF FF.
 */
abstract public class TlvVlUInt32 extends Tlv<Long>  {
  private long value;
  private byte[] encodedValue = new byte[1];

  public int GetLength() {
    return encodedValue.length;
  }

  public Long GetValue() {
    return value;
  }

  public void SetValue(Long value)  {
    assert(value >= 0);
    assert(value <= 0xFFFFFFFFL);
    this.value = value;
    int len = 1;
    while (len < 4 && (value >>> (8 * len)) != 0) {
      len++;
    }
    encodedValue = new byte[len];
    for (int i = 0; i < len; i++) {
      encodedValue[i] = (byte)((value >>> (8 * i)) & 0xFF);
    }
  }

  public void Encode(OutputStream os) throws IOException {
    os.write(GetTag());
    os.write(GetLength());
    os.write(encodedValue);
  }

  public void Decode(InputStream is) throws IOException {
    // Reads the length byte, then that many value bytes, low byte first.
    int len = is.read();
    if (len < 0) {
      throw new IOException("Unexpected end of stream while reading TLV " + GetTag());
    }
    encodedValue = new byte[len];
    value = 0;
    for (int i = 0; i < len; i++) {
      int b = is.read();
      if (b < 0) {
        throw new IOException("Unexpected end of stream while reading TLV " + GetTag());
      }
      encodedValue[i] = (byte) b;
      // Bytes past the fourth do not fit in 32 bits and are dropped.
      if (i < 4) {
        value |= ((long) b) << (8 * i);
      }
    }
  }
}
