/*
 * Describes a boot event that carries nothing beyond the shared event fields and the message
 * header values inherited through ICmbMessage. Implementing classes supply the getters. The two
 * default methods build field-by-field equality and a one-line text form from those getters alone,
 * so both reflect whatever the implementation returns.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IEventBoot extends IEvent {
    int OPCODE = 0x37;

    /**
     * 0x0D equals the ordinal of EventTypes.Boot (13), so EventTypes.GetEnum maps this byte back
     * to Boot.
     */
    public default byte GetEventBodyType(){
        return 0x0D;
    }

    /**
     * Accepts any implementation of this interface, not only the same class. The &= chain calls
     * every getter on both sides even after a mismatch, and Arrays.equals compares address
     * contents, treating two null arrays as equal.
     */
    public default boolean DoEquals(Object rhs) {
        if ((rhs == null) || !(rhs instanceof IEventBoot))
            return false;

        boolean output = true;

        IEventBoot other = (IEventBoot)rhs;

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
     * Builds "EventBoot | Timestamp: … | AlarmOn: …" and so on, with both addresses formatted
     * through TUUID.Convert.
     */
    public default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("EventBoot");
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
