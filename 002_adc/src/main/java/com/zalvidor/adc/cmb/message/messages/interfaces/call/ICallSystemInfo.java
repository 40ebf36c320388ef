package com.zalvidor.adc.cmb.message.messages.interfaces.call;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Per-system details of a call; ICall holds one for the source and one for the target. It has no
 * IBaseCall fields, so DoEquals and DoToString cover only the getters declared here.
 */
public interface ICallSystemInfo {

    ISystemInfo GetSystemInfo();
    EnumCallState GetState();
    byte[] GetIpAddress();
    int GetInputPort();
    int GetOutputPort();
    String GetCallId();
    long GetSourceId();
    long GetTargetId();
    FlagsCallAttributes GetCallAttributes();

    /**
     * This default implementation of the equals is so that the classes that implement the ICallSystemInfo Interface do not have to
     * duplicate this code over and over when overriding the equals method.
     * Just make a call to it in your equals method to leverage this default implementation
     *
     * @return true if all fields of this object are equal to the provided object - false otherwise
     */
    default boolean DoEquals(Object rhs) {
        boolean output = true;

        // Any ICallSystemInfo implementation can match. Null or other types give false.
        if (rhs != null && rhs instanceof ICallSystemInfo) {
            ICallSystemInfo other = (ICallSystemInfo) rhs;

            {
                ISystemInfo lhsSystemInfo = GetSystemInfo();
                ISystemInfo rhsSystemInfo = other.GetSystemInfo();
                output &= lhsSystemInfo == null ? rhsSystemInfo == null : rhsSystemInfo == null ? false : lhsSystemInfo.equals(rhsSystemInfo);
            }

            output &= GetState() == other.GetState();
            // IP bytes are compared by content, and two null arrays are equal.
            output &= Arrays.equals(GetIpAddress(), other.GetIpAddress());
            // Ports are compared as plain ints. No range is enforced here.
            output &= GetInputPort() == other.GetInputPort();
            output &= GetOutputPort() == other.GetOutputPort();
            {
                String lhsCallId = GetCallId();
                String rhsCallId = other.GetCallId();
                // Call ids match case-sensitively, and null matches only null.
                output &= lhsCallId == null ? rhsCallId == null : rhsCallId == null ? false : lhsCallId.equals(rhsCallId);
            }

            output &= GetSourceId() == other.GetSourceId();
            output &= GetTargetId() == other.GetTargetId();

            {
                FlagsCallAttributes lhsCallAttributes = GetCallAttributes();
                FlagsCallAttributes rhsCallAttributes = other.GetCallAttributes();
                output &= lhsCallAttributes == null ? rhsCallAttributes == null : rhsCallAttributes == null ? false : lhsCallAttributes.equals(rhsCallAttributes);
            }

        } else {
            return false;
        }

        return output;
    }

    /**
     * This default implementation of the toString is so that the classes that implement the ICallSystemInfo Interface do not have to
     * duplicate this code over and over when overriding the toString method.
     * Just make a call to it in your toString() method to leverage this default implementation
     *
     * @return toString text for this ICallSystemInfo object instance
     */
    default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("CallSystemInfo");

        sb.append(" | SystemInfo: [").append(GetSystemInfo()).append("]");

        sb.append(" | State: ").append(this.GetState());

        // Arrays.toString prints bytes as signed values, so 0xC0 (192) shows as -64. A null array
        // prints as null.
        sb.append(" | IpAddress: ").append(Arrays.toString(this.GetIpAddress()));

        sb.append(" | InputPort: ").append(this.GetInputPort());

        sb.append(" | OutputPort: ").append(this.GetOutputPort());

        sb.append(" | CallId: [").append(GetCallId()).append("]");

        sb.append(" | SourceId: ").append(this.GetSourceId());

        sb.append(" | TargetId: ").append(this.GetTargetId());

        // Call attributes must not be null here, unlike in DoEquals. They are dereferenced for
        // GetVal and again inside the filter.
        sb.append(" | CallAttributes: ").append(this.GetCallAttributes().GetVal());
        sb.append(" (")
                .append(
                        Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values()).filter(enumValue -> this.GetCallAttributes().IsSet(enumValue)).collect(Collectors.toList())
                )
                .append(")");

        return sb.toString();
    }
}
