/*
 * One-byte element: Encode writes the tag, a length of 1 and the value, and Decode skips the
 * length byte and reads one value byte.
 */
package com.zalvidor.adc.cmb.presence.message.body;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract public class TlvUint8 extends Tlv<Integer>  {

    private int value;

    public int GetLength() {
       return 1;
    }

    public Integer GetValue() {
       return value;
    }

    public void SetValue(Integer value) {
       assert(value >= 0);
       assert(value <= 0x000000FF);
       this.value = value;

    }

    public void Encode(OutputStream os) throws IOException {
       os.write(GetTag());
       os.write(GetLength());
       // OutputStream.write(int) sends only the low eight bits, which covers the 0 to 255 range
       // asserted in SetValue.
       os.write(value);
    }

    public void Decode(InputStream is) throws IOException {
       is.read();
       int b = is.read();
       if (b < 0) {
          throw new EOFException();
       }
       value = b;
    }
 }
