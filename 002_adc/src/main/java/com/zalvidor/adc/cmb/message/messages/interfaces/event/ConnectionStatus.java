/*
 * Maps a byte to a connection state by ordinal, where 0 is Connected and 1 is Disconnected; bytes
 * above 2 fail on the array index.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

public enum ConnectionStatus {
    Connected,
    Disconnected,

    MaxValue, ;

    public static ConnectionStatus GetEnum(byte val) {
        int ordinal = (int) val;
        assert ((byte) ordinal == val) && (val >= 0) :
                "This enum value is not a valid ordinal!";
        return ConnectionStatus.values()[ordinal];
    }
}
