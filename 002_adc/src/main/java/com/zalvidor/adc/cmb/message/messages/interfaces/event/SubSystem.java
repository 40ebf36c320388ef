/*
 * Maps a byte to a SubSystem by ordinal: GetEnum(3) returns Cmb, and a byte outside 0 to 4 fails
 * at the array index.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

public enum SubSystem
{
	Undefined,
	CapacityMax,
	BridgedSystem,
	Cmb,
	MaxValue;

	static public SubSystem GetEnum(byte val)
	{
		int ordinal = val;
		assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";
		return SubSystem.values()[ordinal];
	}

}
