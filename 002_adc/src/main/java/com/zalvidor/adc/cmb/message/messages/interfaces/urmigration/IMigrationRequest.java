/*
 * Defines the migration request message, whose inner body type is 1 and which carries only the
 * common header fields. DoEquals compares the two addresses by content and the remaining header
 * fields with ==. DoToString prints the same fields in the same order, converting addresses
 * through TUUID.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.urmigration;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IMigrationRequest extends IBaseUrMigration {

    int OPCODE = 35;

    @Override
    default byte GetMigrationBodyType()
    {
        return 1;
    }

    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IMigrationRequest) {
            // Each check is folded in with &=, so every getter on both sides runs even after an
            // earlier mismatch.
            boolean output = true;
            IMigrationRequest other = (IMigrationRequest)rhs;

            // Arrays.equals compares addresses element by element and treats two null arrays as
            // equal.
            output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
            output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
            output &= GetIsResponse() == other.GetIsResponse();
            output &= GetOpCode() == other.GetOpCode();
            output &= GetMessageId() == other.GetMessageId();
            output &= GetBridgeId() == other.GetBridgeId();
            output &= GetIsEcho() == other.GetIsEcho();
            return output;
        }
        return false;
    }

    default String DoToString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("MigrationRequest");

        sb.append(" | SourceAddress: ").append(TUUID.Convert(GetSourceAddress()));
        sb.append(" | TargetAddress: ").append(TUUID.Convert(GetTargetAddress()));

        sb.append(" | IsResponse: ").append(GetIsResponse());
        sb.append(" | OpCode: ").append(GetOpCode());
        sb.append(" | MessageId: ").append(GetMessageId());
        sb.append(" | BridgeId: ").append(GetBridgeId());
        sb.append(" | IsEcho: ").append(GetIsEcho());

        return sb.toString();
    }
}
