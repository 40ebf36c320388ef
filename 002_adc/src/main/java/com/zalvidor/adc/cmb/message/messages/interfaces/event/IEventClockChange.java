/*
 * Describes a clock change event with no payload of its own, identified only by its opcode and
 * event body type. Equality and text output rely entirely on the shared timestamp, alarm flag and
 * header getters that the implementing class provides.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IEventClockChange extends IEvent {
    int OPCODE = 0x2E;

    /**
     * 0x0C lines up with EventTypes.ClockChange, whose ordinal is 12.
     */
    public default byte GetEventBodyType() { return 0x0C; }

    /**
     * Only other IEventClockChange instances can be equal. Since the chain uses &= rather than &&,
     * all nine getters run on both objects, and the source and target arrays must match element by
     * element.
     */
    public default boolean DoEquals(Object rhs) {
        if ((rhs == null) || !(rhs instanceof IEventClockChange))
            return false;

        boolean output = true;

        IEventClockChange other = (IEventClockChange)rhs;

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
     * Produces a pipe-separated line starting with "EventClockChange". The addresses are rendered
     * with TUUID.Convert rather than as raw arrays.
     */
    public default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("EventClockChange");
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
