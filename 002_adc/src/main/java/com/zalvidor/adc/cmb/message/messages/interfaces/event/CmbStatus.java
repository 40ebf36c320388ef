/*
 * Decodes a byte into a device status by ordinal (0 Active, 1 Inactive, 2 Unknown), so reordering
 * the constants changes what each byte means.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

public enum CmbStatus {
    Active,
    Inactive,
    Unknown,

    MaxValue, ;

    public static CmbStatus GetEnum(byte val) {
        int ordinal = (int) val;
        assert ((byte) ordinal == val) && (val >= 0) :
                "This enum value is not a valid ordinal!";
        return CmbStatus.values()[ordinal];
    }
}
