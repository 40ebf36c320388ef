/*
 * Message (opcode 4) reporting a voice state change on a call, identified by system info, call
 * type, source and target ids, attribute flags and call id. Its fields match CallRequest exactly,
 * so it differs from that class only in opcode and enum value. Defaults are an Undefined call
 * type, empty flags, null references and zero ids.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.call;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

public class CallVoiceStateChange extends BaseCall
        implements ICallVoiceStateChange {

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
        return 4;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.CALLVOICESTATECHANGE;
    }

    private ISystemInfo systemInfo;
    public void SetSystemInfo(final ISystemInfo value) {
        systemInfo = value;
    }

    @Override
    public ISystemInfo GetSystemInfo() {
        return systemInfo;
    }

    private EnumCallType callType = EnumCallType.Undefined;
    public void SetCallType(final EnumCallType value) {
        // This assertion guards only with assertions enabled; a null stored otherwise is reported
        // as Undefined by GetCallType.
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

    private FlagsCallAttributes callAttributes = new FlagsCallAttributes();
    public void SetCallAttributes(final FlagsCallAttributes value) {
        assert(value != null):"We don't support setting enums to null on messages!";
        callAttributes = value;
    }

    @Override
    public FlagsCallAttributes GetCallAttributes() {
        // Falls back to a new, unstored empty flag set on null, so mutating the result then has no
        // effect on this message.
        return callAttributes == null ? new FlagsCallAttributes() : callAttributes;
    }

    private String callId;
    /**
     * The call id is stored as given; null and empty strings are both accepted.
     */
    public void SetCallId(final String value) {
        callId = value;
    }

    @Override
    public String GetCallId() {
        return callId;
    }

}
