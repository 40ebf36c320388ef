/*
 * Defines a logging message with no payload of its own, tagged with log body type 0x05 and opcode
 * constant 0x000E. Its default DoEquals and DoToString use only the header getters inherited
 * through ILog. Two instances can therefore differ only by addresses, response and echo flags,
 * opcode, message id and bridge id.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.logging;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IExtendLoggingOffTimer
        extends ILog
{
    @Override
    default byte GetLogBodyType() { return 0x05; }

    int OPCODE = 0x000E;

    /**
     * Anything that is not an IExtendLoggingOffTimer, null included, yields false. Because &= does
     * not short-circuit, every getter runs even after a mismatch. Addresses compare by array
     * content, so two null addresses count as equal.
     */
    default boolean DoEquals(Object rhs) {
        if ((rhs != null) && (rhs instanceof IExtendLoggingOffTimer)) {
            boolean output = true;
            IExtendLoggingOffTimer other = (IExtendLoggingOffTimer) rhs;
            output &= Arrays.equals(this.GetSourceAddress(), other.GetSourceAddress());
            output &= Arrays.equals(this.GetTargetAddress(), other.GetTargetAddress());
            output &= this.GetIsResponse() == other.GetIsResponse();
            output &= this.GetOpCode() == other.GetOpCode();
            output &= this.GetMessageId() == other.GetMessageId();
            output &= this.GetBridgeId() == other.GetBridgeId();
            output &= this.GetIsEcho() == other.GetIsEcho();
            return output;
        }
        else {
            return false;
        }
    }

    default String DoToString() {
        StringBuilder sb = new StringBuilder();
        // The label is fixed text and does not come from the runtime class name.
        sb.append("ExtendLoggingOffTimer");
        sb.append(" | SourceAddress: ").append(TUUID.Convert(this.GetSourceAddress()));
        sb.append(" | TargetAddress: ").append(TUUID.Convert(this.GetTargetAddress()));
        sb.append(" | IsResponse: ").append(this.GetIsResponse());
        sb.append(" | OpCode: ").append(this.GetOpCode());
        sb.append(" | MessageId: ").append(this.GetMessageId());
        sb.append(" | BridgeId: ").append(this.GetBridgeId());
        sb.append(" | IsEcho: ").append(this.GetIsEcho());
        return sb.toString();
    }
}
