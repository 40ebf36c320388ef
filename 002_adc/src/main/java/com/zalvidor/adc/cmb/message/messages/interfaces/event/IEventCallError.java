/*
 * Describes a failed call: its call type, subsystem, source and target ids, failure reason and
 * call attribute flags, on top of the shared event and header fields. Implementations supply the
 * getters. DoEquals compares all of these fields. DoToString writes them on one line and shows the
 * flags both as a raw value and as the names of the flags that are set.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;
import java.util.stream.Collectors;

public interface IEventCallError extends IEvent {
    int OPCODE = 0x2D;

    /**
     * 0x0B is the ordinal of EventTypes.CallError (11), which keeps this byte and that enum in
     * step.
     */
    public default byte GetEventBodyType() { return 0x0B; }

    EnumEventCallErrorType GetCallType();
    SubSystem GetSubSystem();
    long GetSourceId();
    long GetTargetId();
    CallErrorReason GetReason();
    FlagsCallAttributes GetCallAttribute();

    /**
     * Any IEventCallError is comparable, whatever its concrete class. Enum fields are compared by
     * identity, the non-short-circuit &= chain evaluates every getter, and address arrays are
     * compared by content.
     */
    public default boolean DoEquals(Object rhs) {
        if ((rhs == null) || !(rhs instanceof IEventCallError))
            return false;

        boolean output = true;

        IEventCallError other = (IEventCallError)rhs;

        output &= this.GetCallType() == other.GetCallType();
        output &= this.GetSubSystem() == other.GetSubSystem();
        output &= this.GetSourceId() == other.GetSourceId();
        output &= this.GetTargetId() == other.GetTargetId();
        output &= this.GetReason() == other.GetReason();

        FlagsCallAttributes lhsCallAttribute = this.GetCallAttribute();
        FlagsCallAttributes rhsCallAttribute = other.GetCallAttribute();
        // Null-safe equality: two null attributes count as equal, exactly one null gives false,
        // and otherwise FlagsCallAttributes.equals decides.
        output &= lhsCallAttribute == null
                ? rhsCallAttribute == null
                : rhsCallAttribute == null
                ? false
                : lhsCallAttribute.equals(rhsCallAttribute);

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

        sb.append("EventCallError");
        sb.append(" | CallType: ").append(this.GetCallType());
        sb.append(" | SubSystem: ").append(this.GetSubSystem());
        sb.append(" | SourceId: ").append(this.GetSourceId());
        sb.append(" | TargetId: ").append(this.GetTargetId());
        sb.append(" | Reason: ").append(this.GetReason());
        // Appends GetVal() and then, in parentheses, every EnumFlagsCallAttributes constant for
        // which IsSet is true, in declaration order. A value with two flags set therefore prints
        // the raw value followed by a two-element list.
        sb.append(" | CallAttribute: ").append(this.GetCallAttribute().GetVal())
                .append(" (")
                .append(Arrays.stream(FlagsCallAttributes.EnumFlagsCallAttributes.values())
                        .filter(enumValue -> this.GetCallAttribute().IsSet(enumValue))
                        .collect(Collectors.toList()))
                .append(")");

        // Then come the shared event and header fields, in the same order DoEquals compares them.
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
