/*
 * Call message (opcode 2) that describes a call by its type, state and attribute flags, plus the
 * source and target systems, each an ICallSystemInfo holding that side's details. Enum and flag
 * fields start at Undefined or an empty flag set, and their setters assert against null. If null
 * slips through with assertions off, the getters fall back to those defaults. The two system
 * references stay null until set.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.call;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;

public class Call extends BaseCall
        implements ICall {

    @Override
    public boolean equals(Object rhs) {
        return DoEquals(rhs);
    }

    @Override
    public String toString() {
        return DoToString();
    }

    /**
     * Opcode 2 pairs with CALL; each message class in this package returns a different number from
     * 1 to 6, with its matching enum value.
     */
    @Override
    public int GetOpCode() {
        return 2;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.CALL;
    }

    private EnumCallType callType = EnumCallType.Undefined;
    /**
     * This assertion guards only when assertions are enabled; otherwise null is stored, and
     * GetCallType masks it as Undefined.
     */
    public void SetCallType(final EnumCallType value) {
        assert(value != null):"We don't support setting enums to null on messages!";
        callType = value;
    }

    @Override
    public EnumCallType GetCallType() {
        return callType == null ? EnumCallType.Undefined : callType;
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

    private FlagsCallAttributes callAttributes = new FlagsCallAttributes();
    public void SetCallAttributes(final FlagsCallAttributes value) {
        assert(value != null):"We don't support setting enums to null on messages!";
        callAttributes = value;
    }

    @Override
    public FlagsCallAttributes GetCallAttributes() {
        // When the field is null, a new FlagsCallAttributes is returned but not stored, so changes
        // to it are lost; otherwise the stored object is returned, and changes to it alter this
        // message.
        return callAttributes == null ? new FlagsCallAttributes() : callAttributes;
    }

    private ICallSystemInfo sourceSystem;
    public void SetSourceSystem(final ICallSystemInfo value) {
        sourceSystem = value;
    }

    @Override
    public ICallSystemInfo GetSourceSystem() {
        return sourceSystem;
    }

    private ICallSystemInfo targetSystem;
    public void SetTargetSystem(final ICallSystemInfo value) {
        targetSystem = value;
    }

    @Override
    public ICallSystemInfo GetTargetSystem() {
        return targetSystem;
    }

}
