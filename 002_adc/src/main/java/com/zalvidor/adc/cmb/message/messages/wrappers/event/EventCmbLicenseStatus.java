/*
 * Wraps a decoded licence-status event table as an IEventCmbLicenseStatus and writes one into a
 * FlatBufferBuilder. The single LicenseState value goes out as one byte. It comes back through
 * LicenseState.GetEnum, read from the kept raw table each time GetResult is called.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCmbLicenseStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;

/**
 * Wrapper whose only value is the license state.
 */
public class EventCmbLicenseStatus extends Event implements IEventCmbLicenseStatus
{
    /**
     * Set by DecodeFlatBuffer; GetResult reads through it, so it must be set before GetResult
     * runs.
     */
    private com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbLicenseStatus theWrappedMsg;

    public static int EncodeFlatBuffer(IEventCmbLicenseStatus theMsg, FlatBufferBuilder fb)
    {
        // The result travels as its LicenseState ordinal in one byte. A null result throws.
        int offset = com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbLicenseStatus.createEventCmbLicenseStatus(fb, (byte)theMsg.GetResult().ordinal());
        return offset;
    }

    public static EventCmbLicenseStatus DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.event.EventCmbLicenseStatus theMsg)
    {
        EventCmbLicenseStatus output = null;
        // A null raw table gives null, not a wrapper with no table.
        if (theMsg != null)
        {
            output = new EventCmbLicenseStatus();
            output.theWrappedMsg = theMsg;
        }
        return output;
    }

    private EventCmbLicenseStatus()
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
        return 47;
    }

    @Override
    public ICmbMessage.OpCodes GetOpCodeEnum()
    {
        return ICmbMessage.OpCodes.EVENTCMBLICENSESTATUS;
    }

    @Override
    public LicenseState GetResult()
    {
        // Reads the byte that EncodeFlatBuffer wrote, so the ordinal order of LicenseState must
        // match on both ends.
        return LicenseState.GetEnum(theWrappedMsg.result());
    }
}
