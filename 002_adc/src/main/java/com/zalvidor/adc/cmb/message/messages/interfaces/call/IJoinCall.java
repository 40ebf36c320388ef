package com.zalvidor.adc.cmb.message.messages.interfaces.call;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

/**
 * Join call message, with opcode 0x05 and body type 3. Unlike ICallRequest, it carries a state, an
 * IP address and two ports, and it has no call attributes.
 */
public interface IJoinCall extends IBaseCall {

    int OPCODE = 0x05;

    @Override
    default byte GetCallBodyType() {
        // Body type 3 with opcode 0x05: neither number is derived from the other.
        return 3;
    }



    ISystemInfo GetSystemInfo();
    EnumCallType GetCallType();
    long GetSourceId();
    long GetTargetId();
    EnumCallState GetState();
    byte[] GetIpAddress();
    int GetInputPort();
    int GetOutputPort();
    String GetCallId();

    /**
     * This default implementation of the equals is so that the classes that implement the IJoinCall Interface do not have to
     * duplicate this code over and over when overriding the equals method.
     * Just make a call to it in your equals method to leverage this default implementation
     *
     * @return true if all fields of this object are equal to the provided object - false otherwise
     */
    default boolean DoEquals(Object rhs) {
        boolean output = true;

        // Only IJoinCall implementations can match, though the concrete classes may differ.
        if (rhs != null && rhs instanceof IJoinCall) {
            IJoinCall other = (IJoinCall) rhs;

            {
                ISystemInfo lhsSystemInfo = GetSystemInfo();
                ISystemInfo rhsSystemInfo = other.GetSystemInfo();
                output &= lhsSystemInfo == null ? rhsSystemInfo == null : rhsSystemInfo == null ? false : lhsSystemInfo.equals(rhsSystemInfo);
            }

            // There is no short-circuit, because &= runs every getter even once the result is
            // false.
            output &= GetCallType() == other.GetCallType();
            output &= GetSourceId() == other.GetSourceId();
            output &= GetTargetId() == other.GetTargetId();
            output &= GetState() == other.GetState();
            // IP bytes compare by content. Two null arrays are equal, and null never equals a
            // non-null array.
            output &=Arrays.equals(GetIpAddress(), other.GetIpAddress());
            // Input and output ports are checked separately, so swapping them makes the objects
            // unequal.
            output &= GetInputPort() == other.GetInputPort();
            output &= GetOutputPort() == other.GetOutputPort();

            {
                String lhsCallId = GetCallId();
                String rhsCallId = other.GetCallId();
                // The call id match is case-sensitive, and null matches only null.
                output &= lhsCallId == null ? rhsCallId == null : rhsCallId == null ? false : lhsCallId.equals(rhsCallId);
            }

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
     * This default implementation of the toString is so that the classes that implement the IJoinCall Interface do not have to
     * duplicate this code over and over when overriding the toString method.
     * Just make a call to it in your toString() method to leverage this default implementation
     *
     * @return toString text for this IJoinCall object instance
     */
    default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("JoinCall");

        sb.append(" | SystemInfo: [").append(GetSystemInfo()).append("]");

        sb.append(" | CallType: ").append(this.GetCallType());

        sb.append(" | SourceId: ").append(this.GetSourceId());

        sb.append(" | TargetId: ").append(this.GetTargetId());

        sb.append(" | State: ").append(this.GetState());

        // Bytes print signed, so 0xFF shows as -1. A null array prints as null.
        sb.append(" | IpAddress: ").append(Arrays.toString(this.GetIpAddress()));

        sb.append(" | InputPort: ").append(this.GetInputPort());

        sb.append(" | OutputPort: ").append(this.GetOutputPort());

        // A null id prints as [null], while an empty id shows as [].
        sb.append(" | CallId: [").append(this.GetCallId()).append("]");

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
