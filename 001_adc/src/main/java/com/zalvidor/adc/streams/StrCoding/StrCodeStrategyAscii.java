/*
 * Converts strings to and from US-ASCII bytes without a length prefix.
 */
package com.zalvidor.adc.streams.StrCoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StrCodeStrategyAscii implements IStrCodeStrategy {

	@Override
	public byte[] Encode(String input) {
		try {
			return input.getBytes(ASCII_ENCODING);
		} catch (UnsupportedEncodingException e) {
			
		}
		return null;
	}

	@Override
	public String Decode(InputStream ios) throws IOException {
		// Sizes the buffer by available(), which fits the bounded ByteArrayInputStream that the
		// Big and Small wrappers pass in.
		byte[] payload = new byte[ios.available()];
		ios.read(payload, 0, payload.length);
		return new String(payload, ASCII_ENCODING);
	}
	
	@Override
	public String toString()
	{
		return "ASCII";
	}
}
