/*
 * Presents a FlatBuffers event table holding a connection status, an ip string and a port as
 * IEventVrcConnStatus. EncodeFlatBuffer builds that table in a caller-owned builder from any
 * implementation of the interface, and DecodeFlatBuffer wraps a raw table already parsed, with
 * each getter reading straight from it.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventVrcConnStatus;

public class EventVrcConnStatus extends Event implements IEventVrcConnStatus
{
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventVrcConnStatus theWrappedMsg;

    public static int EncodeFlatBuffer(IEventVrcConnStatus theMsg, FlatBufferBuilder fb)
    {
        int ipOffset = 0;
        // A null ip means no string is created and 0 goes in as its offset; a present ip must be
        // written before the create call, because FlatBuffers allows no string creation inside an
        // open table.
        if (theMsg.GetIp() != null)
        {
            ipOffset = fb.createString(theMsg.GetIp());
        }
        // The status byte is the enum ordinal, so the first ConnectionStatus constant encodes as 0
        // and reordering constants changes the encoding; GetStatus must return a non-null value.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventVrcConnStatus.createEventVrcConnStatus(fb, (byte)theMsg.GetStatus().ordinal(), ipOffset, theMsg.GetPort());
        return offset;
    }

    public static EventVrcConnStatus DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventVrcConnStatus theMsg)
    {
        EventVrcConnStatus output = null;
        if (theMsg != null)
        {
            // Sets theWrappedMsg on the only instances that can exist, so getters never see null
            // there; a null raw table returns null.
            output = new EventVrcConnStatus();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventVrcConnStatus()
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
        return 52;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTVRCCONNSTATUS;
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
