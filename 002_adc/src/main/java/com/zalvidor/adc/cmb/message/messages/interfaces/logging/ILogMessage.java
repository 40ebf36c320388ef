/*
 * Defines a log record sent as a message: text, a LogLevel and two long time values, under log
 * body type 0x01 and opcode constant 0x0011. Its default DoEquals and DoToString compare and print
 * these four payload fields before the shared header fields.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.logging;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface ILogMessage
        extends ILog
{
    @Override
    default byte GetLogBodyType() { return 0x01; }
    
    String GetMessage();
    LogLevel GetLevel();
    long GetTimestamp();
    long GetNanoTime();

    int OPCODE = 0x0011;

    default boolean DoEquals(Object rhs) {
        if ((rhs != null) && (rhs instanceof ILogMessage)) {
            boolean output = true;
            ILogMessage other = (ILogMessage) rhs;
            String lhsMessage = this.GetMessage();
            String rhsMessage = other.GetMessage();
            // Compares text null-safely. Two null messages match, null against non-null never
            // does, and otherwise String.equals decides, so equal text in distinct String objects
            // still matches.
            output &= lhsMessage == null ? rhsMessage == null : rhsMessage == null ? false : lhsMessage.equals(rhsMessage);
            output &= this.GetLevel() == other.GetLevel();
            // Both time values must match exactly, so the same text logged at a different moment
            // is not equal.
            output &= this.GetTimestamp() == other.GetTimestamp();
            output &= this.GetNanoTime() == other.GetNanoTime();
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
        sb.append("LogMessage");
        // Brackets make an empty message visible as [] and expose leading or trailing spaces. A
        // null message prints as [null].
        sb.append(" | Message: [").append(this.GetMessage()).append("]");
        sb.append(" | Level: ").append(this.GetLevel());
        sb.append(" | Timestamp: ").append(this.GetTimestamp());
        sb.append(" | NanoTime: ").append(this.GetNanoTime());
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
