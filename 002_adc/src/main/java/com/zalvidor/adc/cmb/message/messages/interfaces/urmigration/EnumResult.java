/*
 * Decodes a byte into a result constant by the constant's ordinal position.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.urmigration;

public enum EnumResult {

    Unset,
    Successful,
    Cancelled,
    ErrorException,
    ErrorTimeout,
    ErrorNak,

    MaxValue;
    
    public static EnumResult GetEnum(byte val) {
        {
            int ordinal = val;
            assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";
            // Bytes 0 to 6 map in declaration order, so reordering constants changes decoding. A
            // negative byte fails the assert if assertions are on, and otherwise throws at the
            // array lookup, as does 7 or more.
            return EnumResult.values()[ordinal];
        }
    }
}
