package com.zalvidor.adc.cmb.message.messages.interfaces.call;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Call message with opcode 0x02. Implementers delegate equals and toString here, and both cover
 * the getters declared below plus those inherited from IBaseCall.
 */
public interface ICall extends IBaseCall {

    int OPCODE = 0x02;

    @Override
    default byte GetCallBodyType()
    {
        // Body type 1 is a separate numbering from OPCODE 0x02. The shown call interfaces each use
        // a different body type from 1 to 5, in an order that does not follow their opcodes.
        return 1;
    }



    EnumCallType GetCallType();
    EnumCallState GetState();
    FlagsCallAttributes GetCallAttributes();
    ICallSystemInfo GetSourceSystem();
    ICallSystemInfo GetTargetSystem();

    /**
     * This default implementation of the equals is so that the classes that implement the ICall Interface do not have to
     * duplicate this code over and over when overriding the equals method.
     * Just make a call to it in your equals method to leverage this default implementation
     *
     * @return true if all fields of this object are equal to the provided object - false otherwise
     */
    default boolean DoEquals(Object rhs) {
        boolean output = true;

        // Any ICall implementation can match, not only the same concrete class. Null or any other
        // type returns false.
        if (rhs != null && rhs instanceof ICall) {
            ICall other = (ICall) rhs;

            // Enums compare by identity. &= does not short-circuit, so every getter below runs
            // even after a mismatch.
            output &= GetCallType() == other.GetCallType();
            output &= GetState() == other.GetState();

            {
                FlagsCallAttributes lhsCallAttributes = GetCallAttributes();
                FlagsCallAttributes rhsCallAttributes = other.GetCallAttributes();
                // Null matches only null; otherwise the left side's equals decides.
                output &= lhsCallAttributes == null ? rhsCallAttributes == null : rhsCallAttributes == null ? false : lhsCallAttributes.equals(rhsCallAttributes);
            }

            {
                ICallSystemInfo lhsSourceSystem = GetSourceSystem();
                ICallSystemInfo rhsSourceSystem = other.GetSourceSystem();
                output &= lhsSourceSystem == null ? rhsSourceSystem == null : rhsSourceSystem == null ? false : lhsSourceSystem.equals(rhsSourceSystem);
            }

            {
                ICallSystemInfo lhsTargetSystem = GetTargetSystem();
                ICallSystemInfo rhsTargetSystem = other.GetTargetSystem();
                output &= lhsTargetSystem == null ? rhsTargetSystem == null : rhsTargetSystem == null ? false : lhsTargetSystem.equals(rhsTargetSystem);
            }

            // Arrays.equals compares contents, and two null addresses count as equal.
            output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
            output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
            output &= GetIsResponse() == other.GetIsResponse();
            // This compares the instance's GetOpCode result, not the OPCODE constant.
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
     * This default implementation of the toString is so that the classes that implement the ICall Interface do not have to
     * duplicate this code over and over when overriding the toString method.
     * Just make a call to it in your toString() method to leverage this default implementation
     *
     * @return toString text for this ICall object instance
     */
    default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Call");

        sb.append(" | CallType: ").append(this.GetCallType());

        sb.append(" | State: ").append(this.GetState());

        // Call attributes must not be null here, although DoEquals accepts null. GetVal is called
        // without a check.
        sb.append(" | CallAttributes: ").append(this.GetCallAttributes().GetVal());
        // Set flags are listed in enum declaration order as a bracketed, comma-separated list.
        sb.append(" (")
                .append(
                    Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values()).filter(enumValue -> this.GetCallAttributes().IsSet(enumValue)).collect(Collectors.toList())
                )
                .append(")")
        ;

        sb.append(" | SourceSystem: [").append(GetSourceSystem()).append("]");

        sb.append(" | TargetSystem: [").append(GetTargetSystem()).append("]");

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
