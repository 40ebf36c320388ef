/*
 * Converts strings to and from UTF-8 without a length prefix.
 */
package com.zalvidor.adc.streams.StrCoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StrCodeStrategyUtf8 implements IStrCodeStrategy {

	@Override
	public byte[] Encode(String input) {
		try {
			return input.getBytes(UTF8_ENCODING);
		} catch (UnsupportedEncodingException e) {
			
		}
		return null;
	}

	@Override
	public String Decode(InputStream ios) throws IOException{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int read;
		// Reads byte by byte to end of stream, so it consumes everything that is left; the
		// wrappers give it a buffer that holds just one string's bytes.
		while((read = ios.read()) != -1)
			os.write(read);
		return new String(os.toByteArray(), UTF8_ENCODING);
	}
	@Override
	public String toString()
	{
		return "UTF8";
	}
}
