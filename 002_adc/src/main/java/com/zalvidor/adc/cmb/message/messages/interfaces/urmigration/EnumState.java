/*
 * Decodes a byte into a migration state constant by the constant's ordinal position.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.urmigration;

public enum EnumState {

    Unknown,

    Idle,
    WaitingForHeader,
    TransferingBlocks,
    ConvertingFile,
    Done,

    MaxValue;
    
    public static EnumState GetEnum(byte val) {
        {
            int ordinal = val;
            assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";
            // Bytes 0 to 6 map in declaration order, so inserting or reordering constants changes
            // what each byte means. A negative byte fails the assert when assertions are on;
            // otherwise it throws here, as does 7 or more.
            return EnumState.values()[ordinal];
        }
    }
}
