/*
 * Defines a logging request with no payload fields, tagged with log body type 0x03 and opcode
 * constant 0x000F. Default DoEquals and DoToString give implementing classes equality and a
 * readable dump built only from the inherited header getters.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.logging;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IGetLogLevel
        extends ILog
{
    @Override
    default byte GetLogBodyType() { return 0x03; }

    int OPCODE = 0x000F;

    /**
     * Returns false for null or any non-IGetLogLevel. Otherwise all seven header fields must
     * match, and each getter is called even after an earlier mismatch. Address arrays compare by
     * content rather than by reference.
     */
    default boolean DoEquals(Object rhs) {
        if ((rhs != null) && (rhs instanceof IGetLogLevel)) {
            boolean output = true;
            IGetLogLevel other = (IGetLogLevel) rhs;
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
        // The label is hard-coded, so a subclass prints as GetLogLevel unless it overrides this.
        sb.append("GetLogLevel");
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
