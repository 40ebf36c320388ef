/*
 * Carries the end-of-call message as a call type and two 24-bit IDs. Encode writes them after the
 * base EchoNetMsg output, and Decode reads them back in the same order. Decode passes the message
 * ID and version to the base Decode but takes only these three fields from the stream, so the
 * caller must pass a stream already positioned at them. GetLen reports their 7 bytes, and toString
 * appends them to the base text for logging.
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
 * Represents CMB Call End request.
 */
public class EnmCmbCallEnd extends EchoNetMsg 
{
	/** op code */		
	public static final int OP_CODE             = 0x8406;

	/** call type - enums encoded as ordinal */
    public CallRequestType callType;
	
	/** source ID */
	public int srcID = 0;
	
	/** target ID */
	public int tgtID = 0;
	
	private static final String MESSAGE_TEXT = "CMB Client Call END ";

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#Encode(java.io.OutputStream)
     */
    @Override
	public void Encode(final OutputStream os) throws IOException
    {
        super.Encode(os);
        // OutputStream.write keeps only the low 8 bits, so the enum ordinal is the wire value.
        // Reordering CallRequestType constants changes what peers receive, and callType must be
        // set before this runs or it throws NullPointerException.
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

        this.callType = CallRequestType.GetCallType(ios.read());
        // The field order here must mirror Encode exactly: one call-type byte, then the source ID,
        // then the target ID.
        this.srcID = BeByteShift.GetUint24(ios);
        this.tgtID = BeByteShift.GetUint24(ios);
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetLen()
     */
    public int GetLen()
    {
        // One call-type byte plus two 3-byte IDs gives 1 + 3 + 3 = 7; this must change whenever
        // Encode gains or loses a field.
        return 7;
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
        // A callType left unset appends as the text null rather than failing.
        ret.append(callType);
        ret.append(" SourceID: ");
        ret.append(srcID);
        ret.append(" TargetID: ");
        ret.append(tgtID);
        
        return ret.toString();
    }
}
