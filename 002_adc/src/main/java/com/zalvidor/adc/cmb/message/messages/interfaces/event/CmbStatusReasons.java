/*
 * Turns a byte into a status reason by ordinal: 0 VrcActive, 1 VrcInactive, 2 Unknown, and 3 gives
 * MaxValue, which GetEnum also returns.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

public enum CmbStatusReasons {
    VrcActive,
    VrcInactive,
    Unknown,

    MaxValue, ;

    public static CmbStatusReasons GetEnum(byte val) {
        int ordinal = (int) val;
        assert ((byte) ordinal == val) && (val >= 0) :
                "This enum value is not a valid ordinal!";
        return CmbStatusReasons.values()[ordinal];
    }
}
