package com.zalvidor.adc.cmb.message.messages.interfaces.call;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Voice state change message, with opcode 0x04 and body type 5. Its getters equal ICallRequest's,
 * so the implemented interface, not the field set, separates the two in DoEquals.
 */
public interface ICallVoiceStateChange extends IBaseCall {

    int OPCODE = 0x04;

    @Override
    default byte GetCallBodyType() {
        // Body type 5 against opcode 0x04 shows the two numberings do not track each other. Look
        // each value up rather than computing one from the other.
        return 5;
    }



    ISystemInfo GetSystemInfo();
    EnumCallType GetCallType();
    long GetSourceId();
    long GetTargetId();
    FlagsCallAttributes GetCallAttributes();
    String GetCallId();

    /**
     * This default implementation of the equals is so that the classes that implement the ICallVoiceStateChange Interface do not have to
     * duplicate this code over and over when overriding the equals method.
     * Just make a call to it in your equals method to leverage this default implementation
     *
     * @return true if all fields of this object are equal to the provided object - false otherwise
     */

    default boolean DoEquals(Object rhs) {
        boolean output = true;

        // This rejects an ICallRequest carrying identical values, unless the object also
        // implements this interface.
        if (rhs != null && rhs instanceof ICallVoiceStateChange) {
            ICallVoiceStateChange other = (ICallVoiceStateChange) rhs;

            {
                ISystemInfo lhsSystemInfo = GetSystemInfo();
                ISystemInfo rhsSystemInfo = other.GetSystemInfo();
                // Null matches only null; otherwise the left side's equals decides.
                output &= lhsSystemInfo == null ? rhsSystemInfo == null : rhsSystemInfo == null ? false : lhsSystemInfo.equals(rhsSystemInfo);
            }

            // &= evaluates every comparison, so each getter below is called even after a mismatch.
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
                // CallId is compared case-sensitively with String.equals.
                output &= lhsCallId == null ? rhsCallId == null : rhsCallId == null ? false : lhsCallId.equals(rhsCallId);
            }


            // Arrays.equals treats two null addresses as equal.
            output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
            output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
            output &= GetIsResponse() == other.GetIsResponse();
            // The GetOpCode result is compared, not OPCODE.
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
     * This default implementation of the toString is so that the classes that implement the ICallVoiceStateChange Interface do not have to
     * duplicate this code over and over when overriding the toString method.
     * Just make a call to it in your toString() method to leverage this default implementation
     *
     * @return toString text for this ICallVoiceStateChange object instance
     */
    default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("CallVoiceStateChange");
        sb.append(" | SystemInfo: [").append(GetSystemInfo()).append("]");
        sb.append(" | CallType: ").append(this.GetCallType());

        sb.append(" | SourceId: ").append(this.GetSourceId());

        sb.append(" | TargetId: ").append(this.GetTargetId());

        // GetCallAttributes must not return null here. It is dereferenced once for GetVal and once
        // per enum value in the filter.
        sb.append(" | CallAttributes: ").append(this.GetCallAttributes().GetVal());
        sb.append(" (")
                .append(
                        Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values()).filter(enumValue -> this.GetCallAttributes().IsSet(enumValue)).collect(Collectors.toList())
                )
                .append(")")
        ;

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
