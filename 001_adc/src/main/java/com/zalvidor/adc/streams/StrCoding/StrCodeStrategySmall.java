/*
 * Writes a one-byte length prefix in front of the base strategy's bytes. It is the single-byte
 * counterpart of the Big strategy.
 */
package com.zalvidor.adc.streams.StrCoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StrCodeStrategySmall implements IStrCodeStrategy {
	IStrCodeStrategy base;
	
	public StrCodeStrategySmall(IStrCodeStrategy base) {
		this.base = base;
	}

	@Override
	public byte[] Encode(String input) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			if (input == null || input.isEmpty()){
				os.write(0x00);
			} else {
				byte[] buf = base.Encode(input);
				// write(int) keeps only the low eight bits, so only lengths up to 255 round-trip;
				// a 300-byte body, for example, gets the prefix 44.
				os.write(buf.length);
				os.write(buf);
			}
			return os.toByteArray();
		} catch (IOException e) {
			
		}
		return null;
	}

	@Override
	public String Decode(InputStream ios) throws IOException {
		// At end of stream read() returns -1, and new byte[-1] then throws
		// NegativeArraySizeException.
		int len = ios.read();
		byte[] buf = new byte[len];
		new DataInputStream(ios).readFully(buf);
		return base.Decode(new ByteArrayInputStream(buf));
	}
	@Override
	public String toString()
	{
		return String.format("SMALL %s",base);
	}
}
