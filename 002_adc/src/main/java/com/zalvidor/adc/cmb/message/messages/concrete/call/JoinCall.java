/*
 * Message (opcode 5) for a system joining a call. Besides system info, call type, source and
 * target ids and call id, it carries the joining side's call state and network endpoint: address
 * bytes plus input and output ports. Unlike CallRequest, it has no attribute flags field. Enum
 * fields default to Undefined, references start null and numbers start at 0.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.call;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IJoinCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

public class JoinCall extends BaseCall
        implements IJoinCall {

    /**
     * Reference to the joining system's details, stored as given and null until SetSystemInfo is
     * called.
     */
    private ISystemInfo systemInfo;

    @Override
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    @Override
    public String toString() {
        return DoToString();
    }

    @Override
    public int GetOpCode() {
        return 5;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.JOINCALL;
    }

    public void SetSystemInfo(final ISystemInfo value) {
        systemInfo = value;
    }

    @Override
    public ISystemInfo GetSystemInfo() {
        return systemInfo;
    }

    private EnumCallType callType = EnumCallType.Undefined;
    public void SetCallType(final EnumCallType value) {
        assert(value != null):"We don't support setting enums to null on messages!";
        callType = value;
    }

    @Override
    public EnumCallType GetCallType() {
        return callType == null ? EnumCallType.Undefined : callType;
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

    private EnumCallState state = EnumCallState.Undefined;
    public void SetState(final EnumCallState value) {
        // With assertions disabled, a null passes this check and is stored; GetState then reports
        // Undefined rather than null.
        assert(value != null):"We don't support setting enums to null on messages!";
        state = value;
    }

    @Override
    public EnumCallState GetState() {
        return state == null ? EnumCallState.Undefined : state;
    }

    private byte[] ipAddress;
    /**
     * The array is kept by reference, not copied, so the caller and this message share it; its
     * length is not checked.
     */
    public void SetIpAddress(final byte[] value) {
        ipAddress = value;
    }

    @Override
    public byte[] GetIpAddress() {
        return ipAddress;
    }

    /**
     * Input and output ports accept any int, including negatives; nothing here ties them to the
     * address or checks their range.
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

}
