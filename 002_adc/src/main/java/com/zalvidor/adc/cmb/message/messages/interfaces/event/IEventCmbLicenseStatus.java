/*
 * Carries a license state result in an event. The implementing class supplies GetResult along with
 * the shared event and header getters. The default methods compare and print that result first,
 * followed by the common timestamp, alarm and addressing fields.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;
import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IEventCmbLicenseStatus extends IEvent {
    int OPCODE = 0x2F;

    /**
     * 0x04 equals the ordinal of EventTypes.CmbLicenseStatus (4).
     */
    public default byte GetEventBodyType() { return 0x04; }

    LicenseState GetResult();

    /**
     * Works across any classes implementing this interface. The result is compared by reference
     * with ==, the remaining fields as in the other event types, and every comparison runs because
     * &= does not short-circuit.
     */
    public default boolean DoEquals(Object rhs) {
        if ((rhs == null) || !(rhs instanceof IEventCmbLicenseStatus))
            return false;

        boolean output = true;

        IEventCmbLicenseStatus other = (IEventCmbLicenseStatus)rhs;

        output &= this.GetResult() == other.GetResult();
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
     * The result is printed through its own string form, right after the "EventCmbLicenseStatus"
     * label and before the timestamp.
     */
    public default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("EventCmbLicenseStatus");
        sb.append(" | Result: ").append(this.GetResult());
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
