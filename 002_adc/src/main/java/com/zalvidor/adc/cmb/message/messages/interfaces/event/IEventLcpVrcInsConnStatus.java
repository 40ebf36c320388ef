/*
 * Carries a status, an IP and a port for a second kind of connection change, together with the
 * shared event and header fields. The fields and logic mirror IEventLcpPnConnStatus, but this type
 * has its own opcode and event body type. Because the instanceof test is per interface, an
 * instance of one type never equals an instance of the other, even with identical values.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IEventLcpVrcInsConnStatus extends IEvent {
    int OPCODE = 0x3D;

    /**
     * 0x10 equals the ordinal of EventTypes.LcpVrcInsConnStatus (16), so this byte must move if
     * that enum is reordered.
     */
    public default byte GetEventBodyType() { return 0x10; }

    ConnectionStatus GetStatus();
    String GetIp();
    long GetPort();

    /**
     * The status uses enum identity, the port a long comparison and the addresses Arrays.equals,
     * and the &= chain evaluates every check before returning.
     */
    public default boolean DoEquals(Object rhs) {
        if ((rhs == null) || !(rhs instanceof IEventLcpVrcInsConnStatus))
            return false;

        boolean output = true;

        IEventLcpVrcInsConnStatus other = (IEventLcpVrcInsConnStatus)rhs;

        output &= this.GetStatus() == other.GetStatus();

        String lhsIp = this.GetIp();
        String rhsIp = other.GetIp();
        // This is null-safe string equality: both null gives true, one null gives false, and
        // otherwise the strings must match character for character.
        output &= lhsIp == null
                ? rhsIp == null
                : rhsIp == null
                ? false
                : lhsIp.equals(rhsIp);

        output &= this.GetPort() == other.GetPort();
        output &= this.GetTimestamp() == other.GetTimestamp();
        output &= this.GetAlarmOn() == other.GetAlarmOn();
        output &= Arrays.equals(this.GetSourceAddress(), other.GetSourceAddress());
        output &= Arrays.equals(this.GetTargetAddress(), other.GetTargetAddress());
        output &= this.GetIsResponse() == other.GetIsResponse();
        output &= this.GetOpCode() == other.GetOpCode();
        output &= this.GetMessageId() == other.GetMessageId();
        output &= this.GetBridgeId() == other.GetBridgeId();
        output &= this.GetIsEcho() == other.GetIsEcho();
        return output;
    }

    public default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("EventLcpVrcInsConnStatus");
        sb.append(" | Status: ").append(this.GetStatus());
        // The IP is bracketed so that blanks are visible, for example "[]" for an empty string and
        // "[null]" when GetIp returns null.
        sb.append(" | Ip: [").append(this.GetIp()).append("]");
        sb.append(" | Port: ").append(this.GetPort());
        sb.append(" | Timestamp: ").append(this.GetTimestamp());
        sb.append(" | AlarmOn: ").append(this.GetAlarmOn());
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
