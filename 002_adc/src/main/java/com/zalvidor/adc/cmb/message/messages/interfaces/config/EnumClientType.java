/*
 * Lists client kinds and maps a wire byte to its constant by position.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.config;

public enum EnumClientType
{
    Xrt,

    Vrc,

    MaxValue,

    ;



    /**
     * 0 gives Xrt, 1 gives Vrc and 2 gives MaxValue; higher or negative bytes fail at the array
     * index or at the assert.
     */
    public static EnumClientType GetEnum(final byte val)
    {
        final int ordinal = val;

        assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";

        return values()[ordinal];
    }

}
