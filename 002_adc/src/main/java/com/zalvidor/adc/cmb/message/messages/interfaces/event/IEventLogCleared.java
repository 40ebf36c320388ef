/*
 * Defines a payload-free event whose opcode is fixed at 43 and whose event body type is fixed at
 * 2, carrying only the common IEvent header. Its default DoEquals and DoToString read the same
 * header getters in the same order, so a field added to one should be added to the other.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

public interface IEventLogCleared extends IEvent
{
    int OPCODE = 43;

    @Override
    default byte GetEventBodyType() { return 2; }

    /**
     * Compares field by field over the header getters and folds each result with & rather than &&,
     * so every getter still runs after a mismatch. Addresses compare by content through
     * Arrays.equals, which also treats two null arrays as equal. An object of any other event
     * interface is never equal, even with identical header values.
     */
    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IEventLogCleared)
        {
            boolean output = true;
            final IEventLogCleared other = (IEventLogCleared)rhs;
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
     * Builds one line such as "EventLogCleared | Timestamp: ... | IsEcho: ...", passing both
     * addresses through TUUID.Convert before appending.
     */
    default String DoToString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("EventLogCleared");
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
