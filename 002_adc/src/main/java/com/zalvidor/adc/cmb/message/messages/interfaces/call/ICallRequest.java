package com.zalvidor.adc.cmb.message.messages.interfaces.call;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Call request message with opcode 0x03 and body type 2. Its getters match ICallVoiceStateChange,
 * so only the interface an object implements tells the two apart in DoEquals.
 */
public interface ICallRequest extends IBaseCall {

    int OPCODE = 0x03;

    @Override
    default byte GetCallBodyType() {
        // Body type 2 does not follow opcode order. The shown subtypes each return a different
        // body type.
        return 2;
    }



    ISystemInfo GetSystemInfo();
    EnumCallType GetCallType();
    long GetSourceId();
    long GetTargetId();
    FlagsCallAttributes GetCallAttributes();
    String GetCallId();

    /**
     * This default implementation of the equals is so that the classes that implement the ICallRequest Interface do not have to
     * duplicate this code over and over when overriding the equals method.
     * Just make a call to it in your equals method to leverage this default implementation
     *
     * @return true if all fields of this object are equal to the provided object - false otherwise
     */
    default boolean DoEquals(Object rhs)
    {
        boolean output = true;

        // Only ICallRequest implementations can match. An object that is only an
        // ICallVoiceStateChange, with identical values, still compares unequal.
        if (rhs != null && rhs instanceof ICallRequest) {
            ICallRequest other = (ICallRequest) rhs;

            {
                ISystemInfo lhsSystemInfo = GetSystemInfo();
                ISystemInfo rhsSystemInfo = other.GetSystemInfo();
                // Null matches only null; otherwise the left side's equals decides.
                output &= lhsSystemInfo == null ? rhsSystemInfo == null : rhsSystemInfo == null ? false : lhsSystemInfo.equals(rhsSystemInfo);
            }

            // &= keeps evaluating, so all getters run even after the first mismatch.
            output &= GetCallType() == other.GetCallType();
            output &= GetSourceId() == other.GetSourceId();
            output &= GetTargetId() == other.GetTargetId();

            {
                FlagsCallAttributes lhsCallAttributes = GetCallAttributes();
                FlagsCallAttributes rhsCallAttributes = other.GetCallAttributes();
                output &= lhsCallAttributes == null ? rhsCallAttributes == null : rhsCallAttributes == null ? false : lhsCallAttributes.equals(rhsCallAttributes);
            }

            {
                String lhsCallId = GetCallId();
                String rhsCallId = other.GetCallId();
                // The CallId match is case-sensitive, and null equals only null.
                output &= lhsCallId == null ? rhsCallId == null : rhsCallId == null ? false : lhsCallId.equals(rhsCallId);
            }


            // Contents, not references, are compared, and two null addresses are equal.
            output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
            output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
            output &= GetIsResponse() == other.GetIsResponse();
            // The GetOpCode results are compared, not the OPCODE constant.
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
     * This default implementation of the toString is so that the classes that implement the ICallRequest Interface do not have to
     * duplicate this code over and over when overriding the toString method.
     * Just make a call to it in your toString() method to leverage this default implementation
     *
     * @return toString text for this ICallRequest object instance
     */
    default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("CallRequest");
        sb.append(" | SystemInfo: [").append(GetSystemInfo()).append("]");
        sb.append(" | CallType: ").append(this.GetCallType());

        sb.append(" | SourceId: ").append(this.GetSourceId());

        sb.append(" | TargetId: ").append(this.GetTargetId());

        // This throws NullPointerException if GetCallAttributes returns null, although DoEquals
        // accepts null.
        sb.append(" | CallAttributes: ").append(this.GetCallAttributes().GetVal());
        sb.append(" (")
                .append(
                        Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values()).filter(enumValue -> this.GetCallAttributes().IsSet(enumValue)).collect(Collectors.toList())
                )
                .append(")")
                ;

        // A null CallId prints as [null], while an empty one shows as [].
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
