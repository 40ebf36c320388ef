/*
 * Exposes an empty FlatBuffers event table through IEventLogFull, with fixed op code values.
 * EncodeFlatBuffer appends the empty table to a builder the caller owns, and DecodeFlatBuffer
 * wraps a table that was already parsed.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLogFull;

public class EventLogFull extends Event implements IEventLogFull
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventLogFull theWrappedMsg;

    public static int EncodeFlatBuffer(IEventLogFull theMsg, FlatBufferBuilder fb)
    {
        // Start followed directly by end yields a table with no fields; theMsg is not
        // dereferenced, so a null argument encodes the same way.
        com.zalvidor.adc.cmb.message.messages.raw.event.EventLogFull.startEventLogFull(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventLogFull.endEventLogFull(fb);
        return offset;
    }

    public static EventLogFull DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventLogFull theMsg)
    {
        EventLogFull output = null;
        if (theMsg != null)
        {
            // The sole creation path, given the private constructor; null input returns null
            // rather than an empty wrapper.
            output = new EventLogFull();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventLogFull()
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
        return 42;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTLOGFULL;
    }
}
