/*
 * Exposes a FlatBuffers event table made of a connection status byte, an ip string and a port
 * through IEventLcpVrcInsConnStatus. Encoding writes the fields of any interface implementation
 * into a caller-supplied builder and returns the unfinished table offset. Decoding only wraps the
 * raw table, and each getter reads from it on demand.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLcpVrcInsConnStatus;

public class EventLcpVrcInsConnStatus extends Event implements IEventLcpVrcInsConnStatus
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpVrcInsConnStatus theWrappedMsg;

    public static int EncodeFlatBuffer(IEventLcpVrcInsConnStatus theMsg, FlatBufferBuilder fb)
    {
        int ipOffset = 0;
        // A null ip skips string creation and leaves the offset at 0; the string has to exist in
        // the buffer before the table that refers to it is started.
        if (theMsg.GetIp() != null)
        {
            ipOffset = fb.createString(theMsg.GetIp());
        }
        // The status byte is the ordinal of the ConnectionStatus constant, for example the third
        // constant is written as 2, so constant order is part of the encoding; GetStatus must not
        // return null.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpVrcInsConnStatus.createEventLcpVrcInsConnStatus(fb, (byte)theMsg.GetStatus().ordinal(), ipOffset, theMsg.GetPort());
        return offset;
    }

    public static EventLcpVrcInsConnStatus DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventLcpVrcInsConnStatus theMsg)
    {
        EventLcpVrcInsConnStatus output = null;
        if (theMsg != null)
        {
            // Only reachable creation path, since the constructor is private; the wrapper keeps
            // the raw object itself rather than copying its fields, and a null argument returns
            // null.
            output = new EventLcpVrcInsConnStatus();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventLcpVrcInsConnStatus()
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
        return 61;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTLCPVRCINSCONNSTATUS;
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
