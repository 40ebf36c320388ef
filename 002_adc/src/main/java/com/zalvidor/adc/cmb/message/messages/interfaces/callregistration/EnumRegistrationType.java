/*
 * Lists the call registration kinds and turns a wire byte back into its constant by position.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.callregistration;

public enum EnumRegistrationType
{
    Undefined,

    GroupCall,

    PrivateCall,

    MaxValue,

    ;



    /**
     * Indexes values() directly: 2 gives PrivateCall and 3 gives MaxValue. A byte of 4 or more
     * fails at the array index, and a negative byte fails the assert when assertions are on and
     * the array index otherwise.
     */
    public static EnumRegistrationType GetEnum(final byte val)
    {
        final int ordinal = val;

        assert ordinal == val && val >= 0 : "This enum value is not a valid ordinal!";

        return values()[ordinal];
    }

}
