/*
 * Carries a call request from the other side of the link: a call type, 24-bit source and target
 * IDs, and a one-byte flag saying whether a console started the call. Encode writes these after
 * the base EchoNetMsg output, and Decode reads them back in the same order while passing the
 * message ID and version to the base class. MESSAGE_LEN reports the resulting 8 bytes through
 * GetLen, and toString appends all four fields to the base text.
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
 * Represents CMB XRT initiated call request
 */
public class EnmCmbXrtInitiatedCallRequest extends EchoNetMsg
{
    /**
     * Differs from EnmCmbXrtInitiatedCallResponse.OP_CODE (0x8404) only by the 0x8000 bit.
     */
    public static final int OP_CODE = 0x0404;

    /**
     * The message length
     */
    private static final int MESSAGE_LEN = 8;

    /**
     * The message text
     */
    private static final String MESSAGE_TEXT = "CMB XRT Initiated Group Call Request";

    /** call type - enums encoded as ordinal */
    public CallRequestType CallType;
    /** source ID */
    public int SrcID = 0;
    /** target ID */
    public int TargetID = 0;
    /** if it is console initiated */
    public boolean isConsoleInitiated = false;

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#Encode(java.io.OutputStream)
     */
    @Override
	public void Encode(final OutputStream os) throws IOException
    {
        super.Encode(os);
        // Throws NullPointerException if CallType was never set, and writes only the ordinal's low
        // byte.
        os.write(this.CallType.ordinal());
        BeByteShift.PutUint24(this.SrcID, os);
        BeByteShift.PutUint24(this.TargetID, os);
        // The flag goes out as 1 or 0 in its own byte after both IDs.
        os.write(this.isConsoleInitiated ? 1 : 0);
    }

    /**
     * Decodes the call type, IDs and console-initiated flag from the stream.
     */
	public void Decode(final TUUID mid, final int vers, final InputStream ios) throws IOException
    {
        super.Decode(mid, vers);
        this.CallType = CallRequestType.GetCallType(ios.read());
        this.SrcID = BeByteShift.GetUint24(ios);
        this.TargetID = BeByteShift.GetUint24(ios);
        // Only a byte value of exactly 1 counts as console-initiated; anything else, including -1
        // at end of stream, reads as false.
        this.isConsoleInitiated = (1 == ios.read());
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetLen()
     */
    @Override
	public int GetLen()
    {
        return MESSAGE_LEN;
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetOpCode()
     */
    public int GetOpCode()
    {
        return OP_CODE;
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetText()
     */
    @Override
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
        ret.append(" IsConsoleInitiated: ");
        ret.append(this.isConsoleInitiated);

        return ret.toString();
    }
}
