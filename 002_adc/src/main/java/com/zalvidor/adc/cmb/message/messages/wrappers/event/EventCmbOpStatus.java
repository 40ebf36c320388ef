/*
 * Wraps a decoded bridge-status event table as an IEventCmbOpStatus and writes one into a
 * FlatBufferBuilder. Encoding passes the device status and the reason to the raw table's create
 * method as one byte each. Decoding keeps the raw table, and the two getters turn its bytes back
 * into CmbStatus and CmbStatusReasons values on every call.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CmbStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CmbStatusReasons;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCmbOpStatus;

/**
 * Carries the bridge's operational status and the reason for it.
 */
public class EventCmbOpStatus extends Event implements IEventCmbOpStatus
{
    /**
     * Raw table that only DecodeFlatBuffer sets; both getters read from it.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbOpStatus theWrappedMsg;

    /**
     * A null status or reason throws NullPointerException before the builder is touched.
     */
    public static int EncodeFlatBuffer(IEventCmbOpStatus theMsg, FlatBufferBuilder fb)
    {
        // Both values travel as their enum ordinals, so enum order is part of the format.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbOpStatus.createEventCmbOpStatus(fb, (byte)theMsg.GetDeviceStatus().ordinal(), (byte)theMsg.GetReason().ordinal());
        return offset;
    }

    public static EventCmbOpStatus DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbOpStatus theMsg)
    {
        EventCmbOpStatus output = null;
        // Null in gives null out.
        if (theMsg != null)
        {
            output = new EventCmbOpStatus();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    /**
     * Private, so instances come only from DecodeFlatBuffer.
     */
    private EventCmbOpStatus()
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
        return 48;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTCMBOPSTATUS;
    }

    @Override
    public CmbStatus GetDeviceStatus()
    {
        return CmbStatus.GetEnum(theWrappedMsg.deviceStatus());
    }

    @Override
    public CmbStatusReasons GetReason()
    {
        return CmbStatusReasons.GetEnum(theWrappedMsg.reason());
    }
}
