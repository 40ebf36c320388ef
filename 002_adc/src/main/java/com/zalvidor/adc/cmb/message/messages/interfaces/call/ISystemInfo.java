package com.zalvidor.adc.cmb.message.messages.interfaces.call;

/**
 * Identity of one system. Equality covers all four getters and no IBaseCall fields.
 */
public interface ISystemInfo {

    long GetSystemKey();
    String GetSystemId();
    long GetNetworkId();
    EnumSystemType GetSystemType();


    /**
     * This default implementation of the equals is so that the classes that implement the ISystemInfo Interface do not have to
     * duplicate this code over and over when overriding the equals method.
     * Just make a call to it in your equals method to leverage this default implementation
     *
     * @return true if all fields of this object are equal to the provided object - false otherwise
     */
    default boolean DoEquals(Object rhs)
    {
        boolean output = true;

        // Any ISystemInfo implementation can match, and the comparisons below do not
        // short-circuit.
        if (rhs != null && rhs instanceof ISystemInfo) {
            ISystemInfo other = (ISystemInfo) rhs;

            output &= GetSystemKey() == other.GetSystemKey();
            // GetSystemId is called several times per side, so it must return the same value on
            // each call. Null matches only null.
            output &= GetSystemId() == null ? other.GetSystemId() == null : other.GetSystemId() == null ? false : GetSystemId().equals(other.GetSystemId());
            output &= GetNetworkId() == other.GetNetworkId();
            output &= GetSystemType() == other.GetSystemType();
        } else {
            return false;
        }

        return output;
    }

    /**
     * This default implementation of the toString is so that the classes that implement the ISystemInfo Interface do not have to
     * duplicate this code over and over when overriding the toString method.
     * Just make a call to it in your toString() method to leverage this default implementation
     *
     * @return toString text for this ISystemInfo object instance
     */
    default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("SystemInfo");

        sb.append(" | SystemKey: ").append(this.GetSystemKey());
        // A null SystemId prints as [null].
        sb.append(" | SystemId: [").append(this.GetSystemId()).append("]");
        sb.append(" | NetworkId: ").append(this.GetNetworkId());
        sb.append(" | SystemType: ").append(this.GetSystemType());

        return sb.toString();
    }
}
