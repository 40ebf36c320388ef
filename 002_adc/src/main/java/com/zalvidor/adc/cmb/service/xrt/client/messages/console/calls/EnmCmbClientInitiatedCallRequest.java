/*
 * Carries a client's call request with the same layout as the call-end message: a call type
 * written as its enum ordinal in one byte, then 24-bit source and target IDs. Encode appends these
 * after the base EchoNetMsg output. Decode hands the message ID and version to the base class and
 * reads only these fields from the given stream. GetLen and GetOpCode describe the message to the
 * surrounding EchoNetMsg code, and toString extends the base text with the decoded fields.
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
 * Represents CMB client initiated call request.
 */
public class EnmCmbClientInitiatedCallRequest extends EchoNetMsg 
{	
	/** op code */
	public static final int OP_CODE = 0x0403;
	
	/** call type - enums encoded as ordinal */
    public CallRequestType callType;
	
	/** source ID */
	public int srcID = 0;
	
	/** target ID */
	public int tgtID = 0;
	
	private static final String MESSAGE_TEXT = " CMB Client Initiated Call request";
	/**
	 * Byte count of the fields written after super.Encode: call type 1 + source ID 3 + target ID 3
	 * = 7.
	 */
	private static final int MESSAGE_LENGTH = 7;

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#Encode(java.io.OutputStream)
     */
    @Override
	public void Encode(final OutputStream os) throws IOException
    {
        super.Encode(os);
        // Only the low 8 bits of the ordinal are written, so CallRequestType must keep its
        // constant order and stay within 256 entries for values to round-trip.
        os.write(callType.ordinal());
        BeByteShift.PutUint24(this.srcID, os);
		BeByteShift.PutUint24(this.tgtID, os);
    }

    /**
     * Decodes the call type, source ID and target ID from the stream.
     */
    public void Decode(final TUUID mid, final int vers, final InputStream ios) throws IOException
    {
        super.Decode(mid, vers);
        // Reads in the order Encode writes. ios.read returns -1 at end of stream, and that value
        // is passed straight to GetCallType.
        this.callType = CallRequestType.GetCallType(ios.read());
        this.srcID = BeByteShift.GetUint24(ios);
        this.tgtID = BeByteShift.GetUint24(ios);
	}

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetLen()
     */
    public int GetLen()
    {
        return MESSAGE_LENGTH;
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
        // Appends null if no call type was decoded or assigned.
        ret.append(callType);
        ret.append(" SourceID: ");
        ret.append(srcID);
        ret.append(" TargetID: ");
        ret.append(tgtID);
        
        return ret.toString();
    }
}
