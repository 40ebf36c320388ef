/*
 * Wraps a FlatBuffers event table that carries no fields, exposing it as IEventTalkpathsSetToZero
 * with a fixed numeric op code and enum constant. Encoding writes the empty table into the
 * caller's builder and leaves finishing to the caller, and decoding wraps a raw table that was
 * already parsed.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventTalkpathsSetToZero;

public class EventTalkpathsSetToZero extends Event implements IEventTalkpathsSetToZero
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathsSetToZero theWrappedMsg;

    public static int EncodeFlatBuffer(IEventTalkpathsSetToZero theMsg, FlatBufferBuilder fb)
    {
        // No fields are added between start and end, so the table is empty and theMsg is never
        // used; even null produces identical bytes.
        com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathsSetToZero.startEventTalkpathsSetToZero(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathsSetToZero.endEventTalkpathsSetToZero(fb);
        return offset;
    }

    public static EventTalkpathsSetToZero DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventTalkpathsSetToZero theMsg)
    {
        EventTalkpathsSetToZero output = null;
        if (theMsg != null)
        {
            // The constructor is private, so this is the only place a wrapper is made; a null
            // argument returns null instead of a wrapper.
            output = new EventTalkpathsSetToZero();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventTalkpathsSetToZero()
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
        // 56 is a separate literal from EVENTTALKPATHSSETTOZERO, so editing one leaves the other
        // unchanged.
        return 56;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTTALKPATHSSETTOZERO;
    }
}
