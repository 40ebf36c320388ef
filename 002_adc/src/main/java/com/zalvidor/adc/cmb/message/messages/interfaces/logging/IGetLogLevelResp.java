/*
 * Defines a logging reply carrying an enabled flag and two LogLevel values, tagged with log body
 * type 0x04 and opcode constant 0x0010. Its default DoEquals and DoToString put these three
 * payload fields ahead of the usual header comparison and printout. Implementations only supply
 * the getters.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.logging;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IGetLogLevelResp
        extends ILog
{
    @Override
    default byte GetLogBodyType() { return 0x04; }
    
    boolean GetEnabled();    
    LogLevel GetLevel();
    LogLevel GetDiskLevel();

    int OPCODE = 0x0010;

    /**
     * Levels compare by reference, which is exact for enum constants and lets two null levels
     * match. Addresses compare by array content. Every field is checked, with no early exit on the
     * first difference.
     */
    default boolean DoEquals(Object rhs) {
        if ((rhs != null) && (rhs instanceof IGetLogLevelResp)) {
            boolean output = true;
            IGetLogLevelResp other = (IGetLogLevelResp) rhs;
            output &= this.GetEnabled() == other.GetEnabled();
            output &= this.GetLevel() == other.GetLevel();
            output &= this.GetDiskLevel() == other.GetDiskLevel();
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

    /**
     * The payload prints before the header. Levels appear by their enum constant names, or as null
     * when unset.
     */
    default String DoToString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetLogLevelResp");
        sb.append(" | Enabled: ").append(this.GetEnabled());
        sb.append(" | Level: ").append(this.GetLevel());
        sb.append(" | DiskLevel: ").append(this.GetDiskLevel());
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
