/*
 * Enumerates the event kinds by ordinal, and the ordinals match the event body type bytes in this
 * package: CallError is 11 (0x0B), Boot 13 (0x0D) and LcpVrcInsConnStatus 16 (0x10). GetEnum
 * decodes such a byte back to its constant.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

public enum EventTypes {
    Undefined,
    LogFull,
    LogCleared,
    CmbOpStatus,
    CmbLicenseStatus,
    XrtConnStatus,
    XrtAuthFail,
    TalkpathsSetToZero,
    TalkpathAtb,
    VrcConnStatus,
    PnConnStatus,
    CallError,
    ClockChange,
    Boot,
    FnoServerUnreachable,
    LcpPnConnStatus,
    LcpVrcInsConnStatus,
    LogCleared100,
    MaxValue, ;

    public static EventTypes GetEnum(byte val) {
        int ordinal = (int) val;
        assert ((byte) ordinal == val) && (val >= 0) :
                "This enum value is not a valid ordinal!";
        return EventTypes.values()[ordinal];
    }
}
