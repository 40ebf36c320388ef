/*
 * Identity of a system taking part in calls: a numeric key, a string id, a network id and a system
 * type. There is no superclass, so equals and toString delegate to DoEquals and DoToString reached
 * through its interface.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.call;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

public class SystemInfo
        implements ISystemInfo {

    @Override
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    @Override
    public String toString() {
        return DoToString();
    }

    /**
     * The key and the network id are longs that read 0 until set; nothing rejects 0 or negative
     * values.
     */
    private long systemKey;
    public void SetSystemKey(final long value) {
        systemKey = value;
    }

    @Override
    public long GetSystemKey() {
        return systemKey;
    }

    private String systemId;
    public void SetSystemId(final String value) {
        systemId = value;
    }

    @Override
    public String GetSystemId() {
        return systemId;
    }

    private long networkId;
    public void SetNetworkId(final long value) {
        networkId = value;
    }

    @Override
    public long GetNetworkId() {
        return networkId;
    }

    private EnumSystemType systemType = EnumSystemType.Undefined;
    public void SetSystemType(final EnumSystemType value) {
        assert(value != null):"We don't support setting enums to null on messages!";
        systemType = value;
    }

    @Override
    public EnumSystemType GetSystemType() {
        // Undefined is returned if a null got in while assertions were disabled.
        return systemType == null ? EnumSystemType.Undefined : systemType;
    }

}
