/*
 * Wraps a decoded boot event table so it can be handled as an IEventBoot, and writes a boot event
 * into a FlatBufferBuilder. The event has no fields of its own: encoding emits an empty table, and
 * decoding only keeps a reference to the raw table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventBoot;

public class EventBoot extends Event implements IEventBoot
{
    /**
     * Raw table the wrapper was decoded from; only DecodeFlatBuffer sets it.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventBoot theWrappedMsg;

    public static int EncodeFlatBuffer(IEventBoot theMsg, FlatBufferBuilder fb)
    {
        // An empty table still yields a valid offset for the Event union to point at.
        com.zalvidor.adc.cmb.message.messages.raw.event.EventBoot.startEventBoot(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventBoot.endEventBoot(fb);
        return offset;
    }

    public static EventBoot DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventBoot theMsg)
    {
        EventBoot output = null;
        // A null table gives null rather than a wrapper, so callers must check the result.
        if (theMsg != null)
        {
            output = new EventBoot();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventBoot()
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
        return 55;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTBOOT;
    }
}
