/*
 * Signals the start of a voice transmission with a call type, 24-bit source and target IDs, and
 * two one-byte flags for emergency and privacy. Encode writes these after the base EchoNetMsg
 * output, and Decode reads them back in the same order after handing the message ID and version to
 * the base class. GetLen gives their 9-byte total. toString appends every field, with the flags
 * printed as true or false.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls;

import com.zalvidor.adc.cmb.service.xrt.client.CallRequestType;
import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents CMB Voice TX start request.
 */
public class EnmCmbVoiceTxStart extends EchoNetMsg
{
    public static final int OP_CODE = 0x8405;
    
    /** call type - enums encoded as ordinal */
    public CallRequestType CallType;
	/** source ID */
    public int SrcID = 0;
    /** target ID */
    public int TargetID = 0;
    /** if it is emergency */
    public boolean IsEmergency = false;
    /** if it is private */
    public boolean IsPrivacy = false;

    /**
     * The message text
     */
    private static final String MESSAGE_TEXT = "CMB Voice Tx Start";

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetOpCode()
     */
    @Override
	public int GetOpCode()
    {
        return OP_CODE;
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetLen()
     */
    @Override
	public int GetLen()
    {
        // 1 call-type byte + 3 source + 3 target + 1 emergency + 1 privacy = 9.
        return 9;
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#Encode(java.io.OutputStream)
     */
    @Override
	public void Encode(final OutputStream os) throws IOException
    {
        super.Encode(os);
        // CallType must be assigned first; its ordinal is truncated to one byte by
        // OutputStream.write.
        os.write(this.CallType.ordinal());
        BeByteShift.PutUint24(this.SrcID, os);
        BeByteShift.PutUint24(this.TargetID, os);
        // Each flag takes a whole byte holding 1 or 0, with emergency before privacy.
        os.write(this.IsEmergency ? 1 : 0);
        os.write(this.IsPrivacy ? 1 : 0);
    }

    /**
     * Decodes the call type, IDs and emergency/privacy flags from the stream.
     */
	public void Decode(final TUUID mid, final int vers, final InputStream ios) throws IOException
    {
        super.Decode(mid, vers);
        this.CallType = CallRequestType.GetCallType(ios.read());
        this.SrcID = BeByteShift.GetUint24(ios);
        this.TargetID = BeByteShift.GetUint24(ios);
        // Only a byte equal to 1 reads as true. A 0, any other value, or -1 at end of stream
        // yields false, so flags set by unusual encoders are read as off.
        this.IsEmergency = (1 == ios.read());
        this.IsPrivacy = (1 == ios.read());
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetText()
     */
    public String GetText()
    {
        return MESSAGE_TEXT;
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#toString()
     */
    @Override
	public String toString()
    {
    	StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append(" - CallType: ");
        ret.append(this.CallType);
        ret.append(" SourceID: ");
        ret.append(this.SrcID);
        ret.append(" TargetID: ");
        ret.append(this.TargetID);
        ret.append(" IsEmergency: ");
        ret.append(Boolean.toString(this.IsEmergency));
        ret.append(" IsPrivacy: ");
        ret.append(Boolean.toString(this.IsPrivacy));
        return ret.toString();
    }
}
