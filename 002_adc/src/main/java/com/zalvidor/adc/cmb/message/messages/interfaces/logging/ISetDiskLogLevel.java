/*
 * Defines a logging request carrying one LogLevel, tagged with log body type 0x06 and opcode
 * constant 0x0022. Its default DoEquals and DoToString add that level to the shared header
 * comparison and printout. Implementing classes can delegate equality and text output to them.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.logging;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface ISetDiskLogLevel
        extends ILog
{
    @Override
    default byte GetLogBodyType() { return 0x06; }
    
    LogLevel GetLevel();

    int OPCODE = 0x0022;

    /**
     * Returns false for null or any object not implementing ISetDiskLogLevel. The level compares
     * by reference, exact for enum constants, and two null levels match. Address arrays compare by
     * content, and every getter is evaluated.
     */
    default boolean DoEquals(Object rhs) {
        if ((rhs != null) && (rhs instanceof ISetDiskLogLevel)) {
            boolean output = true;
            ISetDiskLogLevel other = (ISetDiskLogLevel) rhs;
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
        sb.append("SetDiskLogLevel");
        // Prints the enum constant name, or null if no level is set.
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
