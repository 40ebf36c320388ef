/*
 * Defines an event with opcode 53 and event body type 6 that adds an IP and port, with no status,
 * to the IEvent header. DoEquals and DoToString handle IP and port first, then the header fields
 * in the same fixed order, so a new property must be added to both. The implementer supplies GetIp
 * and GetPort, and both defaults read them.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

public interface IEventXrtAuthFail extends IEvent
{
    int OPCODE = 53;

    @Override
    default byte GetEventBodyType() { return 6; }

    /**
     * Returns true only when rhs is an IEventXrtAuthFail and every field matches; & rather than &&
     * means every getter still runs after the first mismatch.
     */
    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IEventXrtAuthFail)
        {
            boolean output = true;
            final IEventXrtAuthFail other = (IEventXrtAuthFail)rhs;
            {
                final String lhsIp = GetIp();
                final String rhsIp = other.GetIp();
                // Compares the IPs safely when either is null: both null match, one null never
                // matches, and otherwise String.equals decides.
                output &= (lhsIp == null) ? (rhsIp == null) : ((rhsIp == null) ? false : lhsIp.equals(rhsIp));
            }
            // Port is a long compared by value.
            output &= GetPort() == other.GetPort();
            output &= GetTimestamp() == other.GetTimestamp();
            output &= GetAlarmOn() == other.GetAlarmOn();
            // Addresses compare by content through Arrays.equals, which also treats two null
            // arrays as equal.
            output &= java.util.Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
            output &= java.util.Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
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
        final StringBuilder sb = new StringBuilder();
        sb.append("EventXrtAuthFail");
        // A null IP prints as [null] because StringBuilder appends the text null, and the brackets
        // make an empty IP visible as [].
        sb.append(" | Ip: [").append(GetIp()).append("]");
        sb.append(" | Port: ").append(GetPort());
        sb.append(" | Timestamp: ").append(GetTimestamp());
        sb.append(" | AlarmOn: ").append(GetAlarmOn());
        sb.append(" | SourceAddress: ").append(TUUID.Convert(GetSourceAddress()));
        sb.append(" | TargetAddress: ").append(TUUID.Convert(GetTargetAddress()));
        sb.append(" | IsResponse: ").append(GetIsResponse());
        sb.append(" | OpCode: ").append(GetOpCode());
        sb.append(" | MessageId: ").append(GetMessageId());
        sb.append(" | BridgeId: ").append(GetBridgeId());
        sb.append(" | IsEcho: ").append(GetIsEcho());
        return sb.toString();
    }

    // Properties

    /**
     * @return the ip
     */
    String GetIp();

    /**
     * @return the port
     */
    long GetPort();
}
