/*
 * Signals an event that carries a remaining grace period as an int, on top of the shared event and
 * header fields. Implementing classes return the values through the getters. DoEquals and
 * DoToString treat the grace period as the leading field and then handle the common fields the
 * same way the other event interfaces do.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IEventFnoServerUnreachable extends IEvent {
    int OPCODE = 0x31;

    /**
     * 0x0E matches EventTypes.FnoServerUnreachable, whose ordinal is 14.
     */
    public default byte GetEventBodyType() { return 0x0E; }

    int GetGracePeriodRemaining();

    /**
     * The grace period is compared as a plain int, so 0 and 0 are equal while 5 and 6 are not.
     * Address arrays are compared by content, and all checks run regardless of earlier results.
     */
    public default boolean DoEquals(Object rhs) {
        if ((rhs == null) || !(rhs instanceof IEventFnoServerUnreachable))
            return false;

        boolean output = true;

        IEventFnoServerUnreachable other = (IEventFnoServerUnreachable)rhs;

        output &= this.GetGracePeriodRemaining() == other.GetGracePeriodRemaining();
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

    /**
     * The grace period appears as a bare number with no unit attached, directly after the type
     * label.
     */
    public default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("EventFnoServerUnreachable");
        sb.append(" | GracePeriodRemaining: ").append(this.GetGracePeriodRemaining());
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
