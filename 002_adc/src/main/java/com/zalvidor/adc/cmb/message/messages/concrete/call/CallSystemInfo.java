/*
 * Per-side details of a call that fit the ICallSystemInfo slots Call uses for its source and
 * target systems. They cover which system, its call state, its network endpoint (address bytes
 * plus input and output ports), the call id, source and target ids, and attribute flags. There is
 * no superclass, so equals and toString reach DoEquals and DoToString through its interface. State
 * and flags default to Undefined and an empty flag set; other fields start null or 0.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.call;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

public class CallSystemInfo
        implements ICallSystemInfo {

    @Override
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    @Override
    public String toString() {
        return DoToString();
    }

    private ISystemInfo systemInfo;
    public void SetSystemInfo(final ISystemInfo value) {
        systemInfo = value;
    }

    @Override
    public ISystemInfo GetSystemInfo() {
        return systemInfo;
    }

    private EnumCallState state = EnumCallState.Undefined;
    public void SetState(final EnumCallState value) {
        assert(value != null):"We don't support setting enums to null on messages!";
        state = value;
    }

    @Override
    public EnumCallState GetState() {
        return state == null ? EnumCallState.Undefined : state;
    }

    private byte[] ipAddress;
    /**
     * The setter keeps the caller's array itself rather than a copy, so later changes to that
     * array show through GetIpAddress, and the getter hands out the same array.
     */
    public void SetIpAddress(final byte[] value) {
        ipAddress = value;
    }

    @Override
    public byte[] GetIpAddress() {
        return ipAddress;
    }

    /**
     * Ports are plain ints with no range check; each reads 0 until set.
     */
    private int inputPort;
    public void SetInputPort(final int value) {
        inputPort = value;
    }

    @Override
    public int GetInputPort() {
        return inputPort;
    }

    private int outputPort;
    public void SetOutputPort(final int value) {
        outputPort = value;
    }

    @Override
    public int GetOutputPort() {
        return outputPort;
    }

    private String callId;
    public void SetCallId(final String value) {
        callId = value;
    }

    @Override
    public String GetCallId() {
        return callId;
    }

    private long sourceId;
    public void SetSourceId(final long value) {
        sourceId = value;
    }

    @Override
    public long GetSourceId() {
        return sourceId;
    }

    private long targetId;
    public void SetTargetId(final long value) {
        targetId = value;
    }

    @Override
    public long GetTargetId() {
        return targetId;
    }

    private FlagsCallAttributes callAttributes = new FlagsCallAttributes();
    public void SetCallAttributes(final FlagsCallAttributes value) {
        assert(value != null):"We don't support setting enums to null on messages!";
        callAttributes = value;
    }

    @Override
    public FlagsCallAttributes GetCallAttributes() {
        // A null field yields a fresh empty set that is not stored, so edits to it are lost.
        return callAttributes == null ? new FlagsCallAttributes() : callAttributes;
    }

}
