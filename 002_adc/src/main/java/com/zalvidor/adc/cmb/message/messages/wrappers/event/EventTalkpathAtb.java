/*
 * Exposes a FlatBuffers event table with a single integer field, read as GetMaxTalkPaths, through
 * IEventTalkpathAtb. EncodeFlatBuffer writes that value into a builder the caller owns and returns
 * the unfinished offset, and DecodeFlatBuffer wraps a parsed table that the getter reads on each
 * call.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventTalkpathAtb;

public class EventTalkpathAtb extends Event implements IEventTalkpathAtb
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathAtb theWrappedMsg;

    public static int EncodeFlatBuffer(IEventTalkpathAtb theMsg, FlatBufferBuilder fb)
    {
        // The table holds no strings or nested tables, so one create call writes all of it without
        // any offsets prepared beforehand.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathAtb.createEventTalkpathAtb(fb, theMsg.GetMaxTalkPaths());
        return offset;
    }

    public static EventTalkpathAtb DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathAtb theMsg)
    {
        EventTalkpathAtb output = null;
        if (theMsg != null)
        {
            // A null raw table gives null; otherwise the wrapper holds the raw object itself, and
            // nothing else can assign it.
            output = new EventTalkpathAtb();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventTalkpathAtb()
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
        return 51;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTTALKPATHATB;
    }

    @Override
    public int GetMaxTalkPaths()
    {
        return theWrappedMsg.maxTalkPaths();
    }
}
