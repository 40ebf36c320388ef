/*
 * Wraps a field-less FlatBuffers event table as IEventLogCleared100, with its own numeric op code
 * and enum constant. Encoding appends the empty table to a builder the caller owns and returns its
 * offset, and decoding wraps a parsed raw table.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLogCleared100;

public class EventLogCleared100 extends Event implements IEventLogCleared100
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared100 theWrappedMsg;

    public static int EncodeFlatBuffer(IEventLogCleared100 theMsg, FlatBufferBuilder fb)
    {
        // No fields are added between start and end, so the resulting table is empty and the
        // contents of theMsg have no effect on the output.
        com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared100.startEventLogCleared100(fb);
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared100.endEventLogCleared100(fb);
        return offset;
    }

    public static EventLogCleared100 DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventLogCleared100 theMsg)
    {
        EventLogCleared100 output = null;
        if (theMsg != null)
        {
            // A null raw table returns null; otherwise the new wrapper holds that exact raw
            // object, which only this method can assign.
            output = new EventLogCleared100();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventLogCleared100()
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
        // 59 and the constant returned by GetOpCodeEnum are separate literals, so changing one
        // does not change the other.
        return 59;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTLOGCLEARED100;
    }
}
