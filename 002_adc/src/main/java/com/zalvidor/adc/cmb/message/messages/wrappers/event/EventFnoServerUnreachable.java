/*
 * Wraps a decoded FnoServerUnreachable event table as an IEventFnoServerUnreachable and writes one
 * into a FlatBufferBuilder. On encode, the one int value is copied from the interface into the raw
 * table. GetGracePeriodRemaining reads it back from the kept raw table each time it is called.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventFnoServerUnreachable;

/**
 * Wrapper whose only value is the remaining grace period.
 */
public class EventFnoServerUnreachable extends Event implements IEventFnoServerUnreachable
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventFnoServerUnreachable theWrappedMsg;

    public static int EncodeFlatBuffer(IEventFnoServerUnreachable theMsg, FlatBufferBuilder fb)
    {
        // The int is passed through unchanged, with no range check or unit conversion here.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventFnoServerUnreachable.createEventFnoServerUnreachable(fb, theMsg.GetGracePeriodRemaining());
        return offset;
    }

    public static EventFnoServerUnreachable DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventFnoServerUnreachable theMsg)
    {
        EventFnoServerUnreachable output = null;
        // A null raw table gives null.
        if (theMsg != null)
        {
            output = new EventFnoServerUnreachable();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventFnoServerUnreachable()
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
        return 49;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTFNOSERVERUNREACHABLE;
    }

    @Override
    public int GetGracePeriodRemaining()
    {
        // Reads from the raw table on each call instead of caching, so the value always comes from
        // the underlying buffer.
        return theWrappedMsg.gracePeriodRemaining();
    }
}
