/*
 * Checked IOException signalling that a named directory does not exist.
 */
package com.zalvidor.adc.utils.exceptions;

import java.io.IOException;

public class DirectoryNotFoundException extends IOException {

	public DirectoryNotFoundException(final String message) {
		super(message);
	}
}
