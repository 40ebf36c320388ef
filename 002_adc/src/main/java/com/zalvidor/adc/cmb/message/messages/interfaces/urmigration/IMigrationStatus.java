/*
 * Defines the migration status message, whose inner body type is 2. It carries a state, a result,
 * a percent-complete value and two file paths on top of the common header fields. DoEquals
 * compares each of these fields: state and result by identity, the paths with null-aware string
 * equality, the addresses by content and the other header fields with ==. DoToString prints the
 * same fields in the same order and wraps the paths in brackets, so empty or space-padded paths
 * stay visible.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.urmigration;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IMigrationStatus extends IBaseUrMigration {

    int OPCODE = 37;

    EnumState GetState();
    EnumResult GetResult();
    int GetPercentComplete();
    String GetSuFilePath();
    String GetGroupFilePath();

    @Override
    default byte GetMigrationBodyType()
    {
        return 2;
    }

    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IMigrationStatus) {
            boolean output = true;
            IMigrationStatus other = (IMigrationStatus)rhs;

            // For enum constants, == is equality, and two null states also compare equal.
            output &= GetState() == other.GetState();
            output &= GetResult() == other.GetResult();
            output &= GetPercentComplete() == other.GetPercentComplete();
            String lhsSuFilePath = GetSuFilePath();
            String rhsSuFilePath = other.GetSuFilePath();
            // The result is true when both paths are null, or when both are non-null and equal. A
            // null on only one side gives false before equals could be called on it.
            output &= lhsSuFilePath == null ? rhsSuFilePath == null : rhsSuFilePath == null ? false : lhsSuFilePath.equals(rhsSuFilePath);
            String lhsGroupFilePath = GetGroupFilePath();
            String rhsGroupFilePath = other.GetGroupFilePath();
            // This is the same null-aware test as for the SU path, applied to the group path.
            output &= lhsGroupFilePath == null ? rhsGroupFilePath == null : rhsGroupFilePath == null ? false : lhsGroupFilePath.equals(rhsGroupFilePath);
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

        sb.append("MigrationStatus");

        sb.append(" | State: ").append(GetState());
        sb.append(" | Result: ").append(GetResult());
        sb.append(" | PercentComplete: ").append(GetPercentComplete());
        // A null path prints as [null], because StringBuilder.append writes the text null for a
        // null string.
        sb.append(" | SuFilePath: [").append(GetSuFilePath()).append("]");
        sb.append(" | GroupFilePath: [").append(GetGroupFilePath()).append("]");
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
