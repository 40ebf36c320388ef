/*
 * Decodes the failed call's kind from a byte by ordinal, from 0 Undefined through 4
 * EmergencyAlert, so the declaration order must match the encoding.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

public enum EnumEventCallErrorType {
    Undefined,

    GroupCall,
    PrivateCall,
    Emergency,
    EmergencyAlert,

    MaxValue, ;

    public static EnumEventCallErrorType GetEnum(byte val) {
        int ordinal = (int) val;
        assert ((byte) ordinal == val) && (val >= 0) :
                "This enum value is not a valid ordinal!";
        return EnumEventCallErrorType.values()[ordinal];
    }
}
