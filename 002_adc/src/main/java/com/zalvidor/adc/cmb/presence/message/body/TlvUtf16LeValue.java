/*
 * String element stored as UTF-16LE bytes, e.g. "12" becomes 0x31 0x00 0x32 0x00 with length 4.
 * len caches that byte count from SetValue or Decode, and Encode writes it as the single length
 * byte.
 */
package com.zalvidor.adc.cmb.presence.message.body;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Base class for all UTF-16LE values
 */
public abstract class TlvUtf16LeValue extends Tlv<String>  {
  private static final String UTF16LE = "UTF-16LE";
  private String value;
  private byte[] encodedValue;
  private int len = 0;
  
  public Collection<String> GetValues(String delimiter)
  {
    // String.split treats the delimiter as a regular expression and drops trailing empty parts;
    // the ArrayList copy lets callers modify the result.
    return new ArrayList<String>(Arrays.asList(value.split(delimiter)));
  }
  
  public String GetValue() {
    return value;
  }

  public void SetValue(String value) {
    this.value = value;
    try {
      this.encodedValue = value.getBytes(UTF16LE);
      len = encodedValue.length;
    } catch (Exception ex) {
    }
  }

  public int GetLength() {
    return len;
  }

  public void Encode(OutputStream os) throws IOException {
    os.write(GetTag());
    os.write(GetLength());
    os.write(encodedValue);
  }

  public void Decode(InputStream is) throws IOException {
    len = is.read();
    if (len < 0) {
      len = 0;
      throw new IOException("Unexpected end of stream while reading TLV " + GetTag());
    }
    byte[] stringBuffer = new byte[len];
    // readFully reads exactly len bytes or throws EOFException, and the raw bytes are kept so
    // re-encoding reproduces them.
    new DataInputStream(is).readFully(stringBuffer);
    value = new String(stringBuffer, 0, stringBuffer.length, UTF16LE);
    encodedValue = stringBuffer;
  }
}
