/*
 * Lists acknowledgement failure reasons and decodes a number by its ordinal position.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.ack;

public enum FailureReasons {
	NO_FAILURE,
	DECODE_FAILURE,
	DECODE_NOT_HANDLED,
	MESSAGE_HANDLING_FAILURE,
	MESSAGE_NOT_HANDLED,
	CLIENT_SIDE_TIMEOUT,
	SERVICE_NOT_FOUND,
	REQUEST_REJECTED,
  
	MaxValue;
    
	public static FailureReasons GetEnum( long val ) {
		// Decoding is by ordinal, so reordering the constants changes what each number means; with
		// assertions off, 2^32+1 truncates to 1 and negatives throw
		// ArrayIndexOutOfBoundsException.
		final int ordinal = (int)val;
		
		assert ((ordinal == val) && (val >= 0)) : "This enum value is not a valid ordinal!";
		
		return FailureReasons.values()[ordinal];
	}
}
