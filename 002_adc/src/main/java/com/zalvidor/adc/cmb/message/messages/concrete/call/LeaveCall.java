/*
 * Message (opcode 6) for a system leaving a call, carrying system info, call type, source and
 * target ids, the call state and a free-text reason. Unlike JoinCall, it has no endpoint or call
 * id fields. Enum fields start at Undefined, and getters return Undefined if null was stored with
 * assertions off. The system info and reason stay null until set.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.call;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ILeaveCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

public class LeaveCall extends BaseCall
        implements ILeaveCall {

    private ISystemInfo systemInfo;

    @Override
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    @Override
    public String toString() {
        return DoToString();
    }

    /**
     * Opcode 6 pairs with LEAVECALL; the enum value and the number must agree, as in every other
     * message class here.
     */
    @Override
    public int GetOpCode() {
        return 6;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.LEAVECALL;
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
        assert(value != null):"We don't support setting enums to null on messages!";
        state = value;
    }

    @Override
    public EnumCallState GetState() {
        return state == null ? EnumCallState.Undefined : state;
    }

    /**
     * The reason here is a free-text String, unlike AckMessage, whose reason is a FailureReasons
     * enum; it defaults to null, and any string, including an empty one, is accepted.
     */
    private String reason;
    public void SetReason(final String value) {
        reason = value;
    }

    @Override
    public String GetReason() {
        return reason;
    }

}
