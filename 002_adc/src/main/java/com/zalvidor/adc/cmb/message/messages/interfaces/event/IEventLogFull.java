/*
 * Defines a payload-free event whose opcode is fixed at 42 and whose event body type is fixed at
 * 1, carrying only the common IEvent header. Its default DoEquals and DoToString read the same
 * header getters in the same order, so a field added to one belongs in the other.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

public interface IEventLogFull extends IEvent
{
    int OPCODE = 42;

    @Override
    default byte GetEventBodyType() { return 1; }

    /**
     * Compares field by field over the header getters, ANDing with & so every getter runs even
     * after a mismatch. Addresses compare by content through Arrays.equals, which treats two null
     * arrays as equal. Any object that is not an IEventLogFull yields false.
     */
    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IEventLogFull)
        {
            boolean output = true;
            final IEventLogFull other = (IEventLogFull)rhs;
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
     * Builds one line starting with "EventLogFull", then " | Name: value" per header field,
     * converting both addresses with TUUID.Convert.
     */
    default String DoToString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("EventLogFull");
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
