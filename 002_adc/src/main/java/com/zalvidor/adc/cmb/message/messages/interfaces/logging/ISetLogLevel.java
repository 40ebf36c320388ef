/*
 * Defines a logging request carrying an enabled flag and one LogLevel, tagged with log body type
 * 0x02 and opcode constant 0x0012. Its default DoEquals and DoToString prepend these two payload
 * fields to the shared header comparison and printout.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.logging;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface ISetLogLevel
        extends ILog
{
    @Override
    default byte GetLogBodyType() { return 0x02; }
    
    boolean GetEnabled();    
    LogLevel GetLevel();

    int OPCODE = 0x0012;

    default boolean DoEquals(Object rhs) {
        if ((rhs != null) && (rhs instanceof ISetLogLevel)) {
            boolean output = true;
            ISetLogLevel other = (ISetLogLevel) rhs;
            // Both payload fields must match as well as all seven header fields. The level
            // compares by reference, which suits enum constants and lets two nulls match. &=
            // evaluates every getter regardless of earlier results.
            output &= this.GetEnabled() == other.GetEnabled();
            output &= this.GetLevel() == other.GetLevel();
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
        sb.append("SetLogLevel");
        // Payload first, then header fields in the same order used by the other logging messages.
        sb.append(" | Enabled: ").append(this.GetEnabled());
        sb.append(" | Level: ").append(this.GetLevel());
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
