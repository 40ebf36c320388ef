/*
 * Tag-45 element holding a list of 3-byte little-endian ids; values keeps the numbers and
 * encodedValues keeps the bytes that Encode writes.
 */
package com.zalvidor.adc.cmb.presence.message.body;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * RW-TLV - Talkgroup ID
 */
public class TlvTalkgroupId2 extends Tlv<Integer> {
  public static final int TAG = TAG_TALKGROUP_ID_2;
  
  private List<Integer> values = new LinkedList<>();
  private List<byte[]> encodedValues = new LinkedList<>();
  
  @Override
  public int GetTag() {
    return TAG;
 }
  
  public int GetLength() {
    // Three bytes per stored id, e.g. two ids give 6.
    int ret = 0;
    for (byte[] encodedValue : encodedValues) {
      ret += encodedValue.length;
    }
    return ret;
  }
  
  public Integer GetValue() {
    return values.isEmpty() ? null : values.get(0);
  }
  
  public List<Integer> GetValues() {
    return values;
  }

  /**
   * Appends rather than replaces, so GetValue keeps returning the first id; e.g. 0x123456 is
   * stored as 0x56, 0x34, 0x12.
   */
  public void SetValue(Integer value)  {
    assert(value >= 0);
    assert (value <= 0x00FFFFFF) ;
    values.add(value);
    byte[] encodedValue = new byte[3];
    encodedValue[0] = (byte)(value & 0xFF);
    encodedValue[1] = (byte)((value >> 8) & 0xFF);
    encodedValue[2] = (byte)((value >> 16) & 0xFF);    
    encodedValues.add(encodedValue);
  }

  public void Encode(OutputStream os) throws IOException {
    os.write(GetTag());
    os.write(GetLength());
    for (byte[] encodedValue : encodedValues) {
      os.write(encodedValue);
    }
  }

  public void Decode(InputStream is) throws IOException {
    int len = is.read();
    // A length of 6 reads two groups; a length that is not a positive multiple of three reads no
    // value bytes.
    while(len > 0 && len % 3 == 0) {
      len = len - 3;
      int lsb = is.read();
      int mid = is.read();
      int msb = is.read();
      if (msb < 0) {
        throw new EOFException();
      }
      byte[] encodedValue = new byte[3];
      encodedValue[0] = (byte) lsb;
      encodedValue[1] = (byte) mid;
      encodedValue[2] = (byte) msb;
      encodedValues.add(encodedValue);
      // Bytes 0x34, 0x12, 0x00 give 0x1234 = 4660; a zero id keeps its bytes for encoding but is
      // not added to values.
      int id = (msb << 16) | (mid << 8) | lsb;
      if (id > 0) {
        values.add(id);
      }
    }
  }
}
