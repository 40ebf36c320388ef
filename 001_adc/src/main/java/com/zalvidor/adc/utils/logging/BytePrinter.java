/*
 * Renders a stream's remaining bytes as uppercase hex pairs, e.g. 10 and 255 give "0A FF ".
 * Reading consumes the bytes, so repeat calls print less.
 */
package com.zalvidor.adc.utils.logging;

import java.io.ByteArrayInputStream;

public class BytePrinter {

	ByteArrayInputStream in;

	public BytePrinter(final ByteArrayInputStream in) {
		this.in = in;
	}

	@Override
	public String toString() {
		if (in == null) {
			return "";
		} else {
			final StringBuilder sb = new StringBuilder();

			int value;

			while ((value = in.read()) != -1) {
				sb.append(String.format("%02X ", value & 0xFF));
			}

			return sb.toString();

		}
	}

}
