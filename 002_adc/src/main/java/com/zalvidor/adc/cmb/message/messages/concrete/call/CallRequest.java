/*
 * Call request message (opcode 3) naming the requesting system, the call type, source and target
 * ids, attribute flags and a call id. Fields are plain values set one by one. Enum and flag fields
 * default to Undefined or an empty flag set, the system info and call id stay null until set, and
 * the ids stay 0.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.call;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

public class CallRequest extends BaseCall
        implements ICallRequest {

    /**
     * Held by reference; SetSystemInfo stores whatever object is passed, including null.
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
        return 3;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.CALLREQUEST;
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

    private FlagsCallAttributes callAttributes = new FlagsCallAttributes();
    public void SetCallAttributes(final FlagsCallAttributes value) {
        assert(value != null):"We don't support setting enums to null on messages!";
        callAttributes = value;
    }

    @Override
    public FlagsCallAttributes GetCallAttributes() {
        // Returns a new empty flag set when the field is null, so edits to that returned object do
        // not persist; a set field is returned as the same shared object.
        return callAttributes == null ? new FlagsCallAttributes() : callAttributes;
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
