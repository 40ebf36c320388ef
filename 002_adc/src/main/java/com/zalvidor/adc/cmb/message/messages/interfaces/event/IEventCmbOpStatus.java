/*
 * Reports an operational status change as a device status plus a reason, together with the shared
 * event and header fields. Implementations provide the getters. DoEquals requires the status, the
 * reason and all common fields to match, and DoToString lists them in that same order after the
 * "EventCmbOpStatus" label.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IEventCmbOpStatus extends IEvent {
    int OPCODE = 0x30;

    /**
     * 0x03 is the ordinal of EventTypes.CmbOpStatus, so this byte decodes back to that constant.
     */
    public default byte GetEventBodyType() { return 0x03; }

    CmbStatus GetDeviceStatus();
    CmbStatusReasons GetReason();

    /**
     * A match requires both enums to be the identical constants; for example, Active with
     * VrcActive differs from Active with Unknown. Every field is still evaluated after the first
     * mismatch.
     */
    public default boolean DoEquals(Object rhs) {
        if ((rhs == null) || !(rhs instanceof IEventCmbOpStatus))
            return false;

        boolean output = true;

        IEventCmbOpStatus other = (IEventCmbOpStatus)rhs;

        output &= this.GetDeviceStatus() == other.GetDeviceStatus();
        output &= this.GetReason() == other.GetReason();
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
     * Enum values print by constant name, for example "DeviceStatus: Inactive | Reason:
     * VrcInactive".
     */
    public default String DoToString() {
        StringBuilder sb = new StringBuilder();

        sb.append("EventCmbOpStatus");
        sb.append(" | DeviceStatus: ").append(this.GetDeviceStatus());
        sb.append(" | Reason: ").append(this.GetReason());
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
