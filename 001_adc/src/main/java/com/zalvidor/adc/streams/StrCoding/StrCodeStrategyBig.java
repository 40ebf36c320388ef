/*
 * Writes a two-byte length prefix through BeByteShift in front of the base strategy's bytes, so
 * several strings can sit back to back in one stream.
 */
package com.zalvidor.adc.streams.StrCoding;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StrCodeStrategyBig implements IStrCodeStrategy {
	IStrCodeStrategy base;
	
	public StrCodeStrategyBig(IStrCodeStrategy base) {
		this.base = base;
	}

	@Override
	public byte[] Encode(String input) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// Null and empty input both encode as a zero length with no body, so Decode hands the
			// base zero bytes.
			if (input == null || input.isEmpty()){
				os.write(0x00);
				os.write(0x00);
			} else {
				byte[] buf = base.Encode(input);
				BeByteShift.PutUint16(buf.length,os);
				os.write(buf);
			}
		} catch (IOException e) {
		}
		return os.toByteArray();
	}

	@Override
	public String Decode(InputStream ios) throws IOException {
		int len = BeByteShift.GetUint16(ios);
		byte[] buf = new byte[len];
		// readFully blocks until exactly len bytes arrive, and throws EOFException if the stream
		// ends first.
		new DataInputStream(ios).readFully(buf);
		return base.Decode(new ByteArrayInputStream(buf));
	}
	@Override
	public String toString()
	{
		return String.format("BIG %s",base);
	}
}
