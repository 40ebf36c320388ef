/*
 * Wraps a FlatBuffers event table holding an ip string and a port as IEventXrtAuthFail.
 * EncodeFlatBuffer writes those two values into a builder supplied by the caller and returns the
 * unfinished table offset, and DecodeFlatBuffer wraps a parsed raw table that GetIp and GetPort
 * read on each call.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtAuthFail;

public class EventXrtAuthFail extends Event implements IEventXrtAuthFail
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtAuthFail theWrappedMsg;

    public static int EncodeFlatBuffer(IEventXrtAuthFail theMsg, FlatBufferBuilder fb)
    {
        int ipOffset = 0;
        // When GetIp() returns null no string is written and 0 is passed as its offset; otherwise
        // the string must be created before the table is started.
        if (theMsg.GetIp() != null)
        {
            ipOffset = fb.createString(theMsg.GetIp());
        }
        // Unlike the connection status events, no status byte is written; the table holds only the
        // ip offset and the port.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtAuthFail.createEventXrtAuthFail(fb, ipOffset, theMsg.GetPort());
        return offset;
    }

    public static EventXrtAuthFail DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventXrtAuthFail theMsg)
    {
        EventXrtAuthFail output = null;
        if (theMsg != null)
        {
            // The constructor is private, so every instance gets its non-null raw table here; a
            // null argument returns null.
            output = new EventXrtAuthFail();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventXrtAuthFail()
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
        return 53;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTXRTAUTHFAIL;
    }

    @Override
    public String GetIp()
    {
        return theWrappedMsg.ip();
    }

    @Override
    public long GetPort()
    {
        return theWrappedMsg.port();
    }
}
