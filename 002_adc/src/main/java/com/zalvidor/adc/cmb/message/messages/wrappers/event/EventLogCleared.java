/*
 * Wraps a FlatBuffers event table that has no fields, exposing it as IEventLogCleared with fixed
 * op code values. EncodeFlatBuffer writes the empty table into a caller's builder, and
 * DecodeFlatBuffer wraps a table that has already been parsed.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLogCleared;

public class EventLogCleared extends Event implements IEventLogCleared
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared theWrappedMsg;

    public static int EncodeFlatBuffer(IEventLogCleared theMsg, FlatBufferBuilder fb)
    {
        // Starting and at once ending the table writes one with no fields; theMsg is never read,
        // so every argument, even null, encodes to the same bytes.
        com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared.startEventLogCleared(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared.endEventLogCleared(fb);
        return offset;
    }

    public static EventLogCleared DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared theMsg)
    {
        EventLogCleared output = null;
        if (theMsg != null)
        {
            // Instances come only from here, so the wrapped table is never null; a null raw table
            // returns null instead of an empty wrapper.
            output = new EventLogCleared();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventLogCleared()
    {

    }

    @Override
    public boolean equals(Object rhs)
    {
        return DoEquals(rhs);
    }

    @Override
    public String toString()
    {
        return DoToString();
    }

    @Override
    public int GetOpCode()
    {
        return 43;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTLOGCLEARED;
    }
}
