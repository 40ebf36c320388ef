/*
 * Decodes a byte into a call error reason by position, so constant order is the wire encoding: 0
 * is Undefined and 7 is CallDenied, while MaxValue sits at ordinal 8.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

public enum CallErrorReason {
    Undefined,

    MaxTalkPathsBusy,
    UnsupportedCallType,
    TargetNotAvailable,
    ResourceNotAvailable,
    NotRegistered,
    Timeout,
    CallDenied,

    MaxValue, ;

    public static CallErrorReason GetEnum(byte val) {
        int ordinal = (int) val;
        assert ((byte) ordinal == val) && (val >= 0) :
                "This enum value is not a valid ordinal!";
        // With assertions disabled, a negative byte or one above 8 makes this index throw
        // ArrayIndexOutOfBoundsException.
        return CallErrorReason.values()[ordinal];
    }
}
