/*
 * Wraps an empty FlatBuffers table that is encoded and decoded as a standalone root buffer. Unlike
 * the Event subclasses it has byte array overloads: they finish or parse a whole buffer and
 * delegate to the builder and raw-table overloads.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventRootPlaceholder;

import java.nio.ByteBuffer;

public class EventRootPlaceholder implements IEventRootPlaceholder
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventRootPlaceholder theWrappedMsg;

    public static byte[] EncodeFlatBuffer(IEventRootPlaceholder theMsg)
    {
        // 512 is only the starting capacity; FlatBufferBuilder grows its buffer when a message
        // needs more space.
        final FlatBufferBuilder fb = new FlatBufferBuilder(512);
        final int offset = EncodeFlatBuffer(theMsg, fb);
        // finish marks offset as the root so getRootAsEventRootPlaceholder can find it later, and
        // sizedByteArray then returns just the bytes in use rather than the whole backing array.
        fb.finish(offset);
        return fb.sizedByteArray();
    }

    public static int EncodeFlatBuffer(IEventRootPlaceholder theMsg, FlatBufferBuilder fb)
    {
        com.zalvidor.adc.cmb.message.messages.raw.event.EventRootPlaceholder.startEventRootPlaceholder(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventRootPlaceholder.endEventRootPlaceholder(fb);
        return offset;
    }

    public static EventRootPlaceholder DecodeFlatBuffer(byte[] data)
    {
        // data must not be null, because ByteBuffer.wrap throws on null; the root table is located
        // from the start of the wrapped buffer.
        final ByteBuffer bb = ByteBuffer.wrap(data);
        final com.zalvidor.adc.cmb.message.messages.raw.event.EventRootPlaceholder theMsg = com.zalvidor.adc.cmb.message.messages.raw.event.EventRootPlaceholder.getRootAsEventRootPlaceholder(bb);
        return DecodeFlatBuffer(theMsg);
    }

    public static EventRootPlaceholder DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventRootPlaceholder theMsg)
    {
        EventRootPlaceholder output = null;
        if (theMsg != null)
        {
            output = new EventRootPlaceholder();
            // A null raw table returns null; otherwise the wrapper keeps the raw object, which
            // only this method sets.
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventRootPlaceholder()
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
}
