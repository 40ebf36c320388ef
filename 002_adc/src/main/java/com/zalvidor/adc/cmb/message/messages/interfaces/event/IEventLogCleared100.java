/*
 * Defines a payload-free event whose opcode is fixed at 59 and whose event body type is fixed at
 * 17, carrying only the common IEvent header. Its default DoEquals and DoToString walk the same
 * header getters in the same order, so the two must change together.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

public interface IEventLogCleared100 extends IEvent
{
    int OPCODE = 59;

    @Override
    default byte GetEventBodyType() { return 17; }

    /**
     * Compares field by field over the header getters; & keeps evaluating after a mismatch, so
     * every getter is called. Addresses compare by content through Arrays.equals, where two nulls
     * match. An object of another event interface, such as IEventLogCleared, is never equal, even
     * with identical header values.
     */
    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IEventLogCleared100)
        {
            boolean output = true;
            final IEventLogCleared100 other = (IEventLogCleared100)rhs;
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
     * Builds one line starting with "EventLogCleared100", then " | Name: value" for each header
     * field, with both addresses passed through TUUID.Convert.
     */
    default String DoToString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("EventLogCleared100");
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
