/*
 * Defines an event with opcode 51 and event body type 8 that adds a MaxTalkPaths count to the
 * IEvent header. DoEquals and DoToString handle that count first and then the header fields in a
 * fixed order, so a new property must be added to both. GetMaxTalkPaths is the only abstract
 * getter this interface adds.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.utils.TUUID;

public interface IEventTalkpathAtb extends IEvent
{
    int OPCODE = 51;

    @Override
    default byte GetEventBodyType() { return 8; }

    /**
     * Returns true only when rhs is an IEventTalkpathAtb and every field matches; & rather than &&
     * means every getter runs even after the first mismatch.
     */
    default boolean DoEquals(Object rhs)
    {
        if (rhs != null && rhs instanceof IEventTalkpathAtb)
        {
            boolean output = true;
            final IEventTalkpathAtb other = (IEventTalkpathAtb)rhs;
            // The int count compares by value, so 4 against 4 matches and 4 against 0 does not.
            output &= GetMaxTalkPaths() == other.GetMaxTalkPaths();
            output &= GetTimestamp() == other.GetTimestamp();
            output &= GetAlarmOn() == other.GetAlarmOn();
            // Addresses compare by content through Arrays.equals, which also treats two null
            // arrays as equal.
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
     * Builds one line such as "EventTalkpathAtb | MaxTalkPaths: 4 | Timestamp: ...", with both
     * addresses converted through TUUID.Convert.
     */
    default String DoToString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("EventTalkpathAtb");
        sb.append(" | MaxTalkPaths: ").append(GetMaxTalkPaths());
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

    // Properties

    /**
     * Max TalkPaths.
     * 
     * @return the maxTalkPaths
     */
    int GetMaxTalkPaths();
}
