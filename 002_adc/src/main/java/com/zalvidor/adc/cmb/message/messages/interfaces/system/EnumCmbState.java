/*
 * Lists the states and turns a byte into the constant at that ordinal.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

public enum EnumCmbState {
	Undefined,
	Inactive,
	Active,
	RestartRequired,
	Disabled,
	MaxValue;
	
	public static EnumCmbState GetEnum (final byte val) {
		final int ordinal = (int) val;
		assert (ordinal == val && val >= 0) : "This enum value is not a valid ordinal!";
		
		// Byte 2 yields Active; 6 or above throws.
		return EnumCmbState.values()[ordinal];
   };
}
