/*
 * Gives read access, through IEventPnConnStatus, to a FlatBuffers event table holding a connection
 * status, an ip string and a port. EncodeFlatBuffer copies an interface implementation's values
 * into the caller's builder and returns the unfinished offset, while DecodeFlatBuffer wraps an
 * existing raw table that every getter reads from directly.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventPnConnStatus;

public class EventPnConnStatus extends Event implements IEventPnConnStatus
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventPnConnStatus theWrappedMsg;

    public static int EncodeFlatBuffer(IEventPnConnStatus theMsg, FlatBufferBuilder fb)
    {
        int ipOffset = 0;
        // If GetIp() returns null, ipOffset stays 0 and no string is added; otherwise the string
        // is written first, since a FlatBuffers table cannot be open while a string is created.
        if (theMsg.GetIp() != null)
        {
            ipOffset = fb.createString(theMsg.GetIp());
        }
        // The status goes in as (byte) ordinal, so a fourth constant becomes 3; changing the order
        // of ConnectionStatus constants changes the wire value, and a null status fails with
        // NullPointerException.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventPnConnStatus.createEventPnConnStatus(fb, (byte)theMsg.GetStatus().ordinal(), ipOffset, theMsg.GetPort());
        return offset;
    }

    public static EventPnConnStatus DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventPnConnStatus theMsg)
    {
        EventPnConnStatus output = null;
        if (theMsg != null)
        {
            // Because the constructor is private, every instance has a non-null theWrappedMsg set
            // here; a null raw table simply yields null.
            output = new EventPnConnStatus();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventPnConnStatus()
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
        return 50;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTPNCONNSTATUS;
    }

    @Override
    public ConnectionStatus GetStatus()
    {
        return ConnectionStatus.GetEnum(theWrappedMsg.status());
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
