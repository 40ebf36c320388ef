/*
 * Wraps a decoded clock-change event table as an IEventClockChange and writes one into a
 * FlatBufferBuilder. Encoding emits an empty table and decoding keeps a reference to the raw
 * table, so nothing specific to this class is read or written.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventClockChange;

/**
 * Field-less event; only the shared timestamp and alarm flag travel with it.
 */
public class EventClockChange extends Event implements IEventClockChange
{
    /**
     * Holds the raw table from DecodeFlatBuffer; no getter in this class reads it.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventClockChange theWrappedMsg;

    public static int EncodeFlatBuffer(IEventClockChange theMsg, FlatBufferBuilder fb)
    {
        // An empty table still yields a valid offset for the Event union to point at.
        com.zalvidor.adc.cmb.message.messages.raw.event.EventClockChange.startEventClockChange(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventClockChange.endEventClockChange(fb);
        return offset;
    }

    public static EventClockChange DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventClockChange theMsg)
    {
        EventClockChange output = null;
        // Null in gives null out rather than an empty wrapper.
        if (theMsg != null)
        {
            output = new EventClockChange();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    /**
     * Private, so DecodeFlatBuffer is the only way to get an instance.
     */
    private EventClockChange()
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
        return 46;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTCLOCKCHANGE;
    }
}
