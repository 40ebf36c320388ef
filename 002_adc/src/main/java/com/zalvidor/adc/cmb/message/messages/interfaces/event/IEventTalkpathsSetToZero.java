/*
 * Defines a payload-free event whose opcode is fixed at 56 and whose event body type is fixed at
 * 7, carrying only the common IEvent header. Its default DoEquals and DoToString read the same
 * header getters in the same order, so the two must be kept in step.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

public interface IEventTalkpathsSetToZero extends IEvent
{
    int OPCODE = 56;

    @Override
    default byte GetEventBodyType() { return 7; }

    /**
     * Compares field by field over the header getters; & keeps evaluating after a mismatch, so
     * every getter is called. Addresses compare by content through Arrays.equals, where two nulls
     * match. Any rhs that is not an IEventTalkpathsSetToZero gives false.
     */
    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IEventTalkpathsSetToZero)
        {
            boolean output = true;
            final IEventTalkpathsSetToZero other = (IEventTalkpathsSetToZero)rhs;
            output &= GetTimestamp() == other.GetTimestamp();
            output &= GetAlarmOn() == other.GetAlarmOn();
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

    /**
     * Builds one line starting with "EventTalkpathsSetToZero", then " | Name: value" per header
     * field, passing both addresses through TUUID.Convert.
     */
    default String DoToString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("EventTalkpathsSetToZero");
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
}
