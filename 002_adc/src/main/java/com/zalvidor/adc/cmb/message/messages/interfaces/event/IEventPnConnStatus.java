/*
 * Defines an event with opcode 50 and event body type 10 that adds a connection status, IP and
 * port to the IEvent header. DoEquals and DoToString first handle these three payload fields, then
 * the header fields in a fixed order. An implementer supplies the three payload getters declared
 * at the bottom, and both defaults read them on every call.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

public interface IEventPnConnStatus extends IEvent
{
    int OPCODE = 50;

    @Override
    default byte GetEventBodyType() { return 10; }

    /**
     * Returns true only when rhs is an IEventPnConnStatus and every payload and header field
     * matches; & keeps evaluating after a mismatch, so all getters run.
     */
    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IEventPnConnStatus)
        {
            boolean output = true;
            final IEventPnConnStatus other = (IEventPnConnStatus)rhs;
            // Status compares with ==, so two statuses match only when they are the same instance.
            output &= GetStatus() == other.GetStatus();
            {
                final String lhsIp = GetIp();
                final String rhsIp = other.GetIp();
                // Compares the IPs safely when either is null: two nulls match, a null against a
                // non-null never matches, and otherwise String.equals decides.
                output &= (lhsIp == null) ? (rhsIp == null) : ((rhsIp == null) ? false : lhsIp.equals(rhsIp));
            }
            output &= GetPort() == other.GetPort();
            output &= GetTimestamp() == other.GetTimestamp();
            output &= GetAlarmOn() == other.GetAlarmOn();
            // Addresses compare by content through Arrays.equals, where two null arrays count as
            // equal.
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
        sb.append("EventPnConnStatus");
        sb.append(" | Status: ").append(GetStatus());
        // Brackets keep an empty or space-padded IP visible in the output, and a null IP prints as
        // [null] because StringBuilder appends the text null.
        sb.append(" | Ip: [").append(GetIp()).append("]");
        sb.append(" | Port: ").append(GetPort());
        sb.append(" | Timestamp: ").append(GetTimestamp());
        sb.append(" | AlarmOn: ").append(GetAlarmOn());
        // Both addresses go through TUUID.Convert before they are appended.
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
     * Status of the connection.
     * 
     * @return the status
     */
    ConnectionStatus GetStatus();

    /**
     * IP of the connection.
     * 
     * @return the ip
     */
    String GetIp();

    /**
     * Port of the connection.
     *
     * @return the port
     */
    long GetPort();
}
