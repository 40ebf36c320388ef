/*
 * Mutable record of one logged line, posted on the event bus.
 */
package com.zalvidor.adc.utils.logging;

import java.util.Date;

public class LogMessageData {

	public Date timestamp;
	public long nanoTime;
	public String message;
	public boolean isLocalOnly;

}
