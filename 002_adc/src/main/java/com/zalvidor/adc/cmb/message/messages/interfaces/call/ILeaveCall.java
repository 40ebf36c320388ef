package com.zalvidor.adc.cmb.message.messages.interfaces.call;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

/**
 * Leave call message, with opcode 0x06 and body type 4. Unlike IJoinCall, it has a reason text and
 * no IP address, port or call id fields.
 */
public interface ILeaveCall extends IBaseCall {

    int OPCODE = 0x06;

    @Override
    default byte GetCallBodyType() {
        // Body type 4 against opcode 0x06 shows that the two numberings are independent.
        return 4;
    }



    ISystemInfo GetSystemInfo();
    EnumCallType GetCallType();
    long GetSourceId();
    long GetTargetId();
    EnumCallState GetState();
    String GetReason();

    /**
     * This default implementation of the equals is so that the classes that implement the ILeaveCall Interface do not have to
     * duplicate this code over and over when overriding the equals method.
     * Just make a call to it in your equals method to leverage this default implementation
     *
     * @return true if all fields of this object are equal to the provided object - false otherwise
     */

    default boolean DoEquals(Object rhs) {
        boolean output = true;

        // Any ILeaveCall implementation can match. Null and other types return false.
        if (rhs != null && rhs instanceof ILeaveCall) {
            ILeaveCall other = (ILeaveCall) rhs;

            {
                ISystemInfo lhsSystemInfo = GetSystemInfo();
                ISystemInfo rhsSystemInfo = other.GetSystemInfo();
                output &= lhsSystemInfo == null ? rhsSystemInfo == null : rhsSystemInfo == null ? false : lhsSystemInfo.equals(rhsSystemInfo);
            }

            // Every comparison runs, because &= does not short-circuit.
            output &= GetCallType() == other.GetCallType();
            output &= GetSourceId() == other.GetSourceId();
            output &= GetTargetId() == other.GetTargetId();
            output &= GetState() == other.GetState();

            {
                String lhsReason = GetReason();
                String rhsReason = other.GetReason();
                // Reason text must match exactly, including case, and null matches only null.
                output &= lhsReason == null ? rhsReason == null : rhsReason == null ? false : lhsReason.equals(rhsReason);
            }

            // Null addresses on both sides count as equal.
            output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
            output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
            output &= GetIsResponse() == other.GetIsResponse();
            output &= GetOpCode() == other.GetOpCode();
            output &= GetMessageId() == other.GetMessageId();
            output &= GetBridgeId() == other.GetBridgeId();
            output &= GetIsEcho() == other.GetIsEcho();
        } else {
            return false;
        }

        return output;
    }

    /**
     * This default implementation of the toString is so that the classes that implement the ILeaveCall Interface do not have to
     * duplicate this code over and over when overriding the toString method.
     * Just make a call to it in your toString() method to leverage this default implementation
     *
     * @return toString text for this ILeaveCall object instance
     */
    default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("LeaveCall");

        sb.append(" | SystemInfo: [").append(GetSystemInfo()).append("]");

        sb.append(" | CallType: ").append(this.GetCallType());

        sb.append(" | SourceId: ").append(this.GetSourceId());

        sb.append(" | TargetId: ").append(this.GetTargetId());

        sb.append(" | State: ").append(this.GetState());

        // A null reason prints as [null], and the brackets keep an empty reason visible as [].
        sb.append(" | Reason: [").append(this.GetReason()).append("]");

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
