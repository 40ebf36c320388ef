/*
 * Wraps a FlatBuffers event table holding a connection status, an ip string and a port behind
 * IEventLcpPnConnStatus. EncodeFlatBuffer writes any implementation of the interface into a
 * builder the caller owns, and DecodeFlatBuffer wraps an already parsed raw table that the getters
 * then read on every call.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLcpPnConnStatus;

public class EventLcpPnConnStatus extends Event implements IEventLcpPnConnStatus
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpPnConnStatus theWrappedMsg;

    /**
     * Returns the table's offset inside fb without finishing the builder, so the caller can nest
     * it in a larger message and must call finish itself.
     */
    public static int EncodeFlatBuffer(IEventLcpPnConnStatus theMsg, FlatBufferBuilder fb)
    {
        int ipOffset = 0;
        // When GetIp() is null no string is written and 0 is passed as the ip offset; a present
        // string must be created before the create call, because FlatBuffers rejects building a
        // string while a table is open.
        if (theMsg.GetIp() != null)
        {
            ipOffset = fb.createString(theMsg.GetIp());
        }
        // Status is stored as its enum ordinal cast to byte, so reordering ConnectionStatus
        // constants changes the encoded value, and a null status throws NullPointerException here.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpPnConnStatus.createEventLcpPnConnStatus(fb, (byte)theMsg.GetStatus().ordinal(), ipOffset, theMsg.GetPort());
        return offset;
    }

    public static EventLcpPnConnStatus DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpPnConnStatus theMsg)
    {
        EventLcpPnConnStatus output = null;
        if (theMsg != null)
        {
            // With the constructor private this is the only way to get an instance, so
            // theWrappedMsg is never null; a null raw table gives back null instead of a wrapper.
            output = new EventLcpPnConnStatus();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventLcpPnConnStatus()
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
        return 60;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTLCPPNCONNSTATUS;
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
