/*
 * Contract for turning strings into bytes and reading them back from a stream.
 */
package com.zalvidor.adc.streams.StrCoding;

import java.io.IOException;
import java.io.InputStream;

public interface IStrCodeStrategy {
	final static String ASCII_ENCODING = "US-ASCII";
	final static String UTF8_ENCODING = "UTF-8";

	byte[] Encode(String input);
	String Decode(InputStream ios) throws IOException;
}
