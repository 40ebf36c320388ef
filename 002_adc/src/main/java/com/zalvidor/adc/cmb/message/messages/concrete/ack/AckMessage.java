/*
 * Acknowledgement message (opcode 1) that reports whether an operation succeeded and, if not,
 * which failure reason applies. The opcode and its enum value are fixed here, while equality and
 * text form come from the inherited DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.ack;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.FailureReasons;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAckMessage;

public class AckMessage extends Acknowledgements
        implements IAckMessage {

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
        return 1;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum() {
        return ICmbMessage.OpCodes.ACKMESSAGE;
    }

    private boolean success;

    public void SetSuccess(boolean value) {
        success = value;
    }

    @Override
    public boolean GetSuccess() {
        return success;
    }

    private FailureReasons reason = FailureReasons.NO_FAILURE;
    /**
     * Assertions run only when the JVM enables them, so null can still be stored; GetReason then
     * reports NO_FAILURE instead of null.
     */
    public void SetReason(final FailureReasons value) {
        assert(value != null):"We don't support setting enums to null on messages!";
        reason = value;
    }

    @Override
    public FailureReasons GetReason() {
        return reason == null ? FailureReasons.NO_FAILURE : reason;
    }

}
