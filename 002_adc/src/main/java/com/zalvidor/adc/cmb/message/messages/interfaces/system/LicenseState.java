/*
 * Lists license states and maps a byte to the constant at that ordinal.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

public enum LicenseState {
	Unknown,
	Licensed,
	NotLicensed,
	Broken,
	MaxValue;
	
	public static LicenseState GetEnum (final byte val) {
		final int ordinal = (int) val;
		assert (ordinal == val && val >= 0) : "This enum value is not a valid ordinal!";
		
		// Byte 1 yields Licensed; 5 or above throws.
		return LicenseState.values()[ordinal];
   };
}
