/*
 * Two-byte element stored both as an int and as its low-byte-first bytes, e.g. 0x1234 as 0x34,
 * 0x12; SetValue and Decode keep the two in step.
 */
package com.zalvidor.adc.cmb.presence.message.body;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for unsigned 16-bit little-endian values
 */
abstract public class TlvUint16 extends Tlv<Integer>  {
  private int value;
  private byte[] encodedValue = new byte[2];
  
  public int GetLength() {
    return encodedValue.length;
  }
  
  public Integer GetValue() {
    return value;
  }

  public void SetValue(Integer value)  {
    assert(value >= 0);
    assert(value <= 0x0000FFFF);
    this.value = value;
    encodedValue[0] = (byte)(value & 0xFF);
    encodedValue[1] = (byte)((value & 0xFF00) >> 8);
  }

  public void Encode(OutputStream os) throws IOException {
    os.write(GetTag());
    os.write(GetLength());
    os.write(encodedValue);
  }

  public void Decode(InputStream is) throws IOException {
    // The length byte is discarded, and exactly two value bytes always follow.
    is.read();
    int lsb = is.read();
    int msb = is.read();
    // At end of stream read() keeps returning -1, so testing the second byte also catches a stream
    // that ends before the first.
    if (msb < 0) {
      throw new EOFException();
    }
    value = (msb << 8) | lsb;
    encodedValue[0] = (byte) lsb;
    encodedValue[1] = (byte) msb;
  }
}
