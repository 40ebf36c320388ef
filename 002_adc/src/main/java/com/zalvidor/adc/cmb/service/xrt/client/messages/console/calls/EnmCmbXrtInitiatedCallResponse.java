/*
 * Answers the request above with a call type, 24-bit source and group IDs, a one-byte emergency
 * flag and a 16-bit status. Encode writes these after the base EchoNetMsg output, and Decode reads
 * them back in the same order, giving the message ID and version to the base class. GetLen returns
 * their 10-byte total. The class defines its own STATUS_ codes. ConvertStatusToString names every
 * one of them, and toString logs the fields with the status shown as both number and name.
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
 * Represents CMB XRT initiated call response
 */
public class EnmCmbXrtInitiatedCallResponse extends EchoNetMsg
{
    public static final int OP_CODE = 0x8404;

	/**
	 * Status constants
	 */
    public static final int STATUS_CALL_GRANTED = 0x0;
    public static final int STATUS_CALL_DENIED = 0x01;
    /**
     * Same name as in EnmCmbClientInitiatedCallResponse but a different value (0x0A there), so
     * status checks must use this class's constants.
     */
    public static final int STATUS_CALL_QUEUED =0x02;

    public static final int STATUS_FEATURE_NOT_ACTIVATED = 0x03;
    public static final int STATUS_NO_AVAILABLE_CALL_RESOURCE = 0x0F;
	

	
	/** The status */
	public int status = 0;
	
    /**
     * The message text
     */
    private static final String MESSAGE_TEXT = "CMB XRT Initiated Group Call Response";

    /** call type - enums encoded as ordinal */
    public CallRequestType CallType;
    /** source ID */
    public int SrcID = 0;
    /** group ID */
    public int GroupID = 0;
    /** if it is emergency */
    public boolean IsEmergency = false;

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#Encode(java.io.OutputStream)
     */
    @Override
	public void Encode(final OutputStream os) throws IOException
    {
        super.Encode(os);
        os.write(this.CallType.ordinal());
        BeByteShift.PutUint24(this.SrcID, os);
        BeByteShift.PutUint24(this.GroupID, os);
        os.write(this.IsEmergency ? 1 : 0);
        // The status follows the emergency byte, so Decode must read the flag before the 16-bit
        // status or every later value shifts.
        BeByteShift.PutUint16(this.status, os);
    }

    /**
     * Decodes the call type, IDs, emergency flag and status from the stream.
     */
	public void Decode(final TUUID mid, final int vers, final InputStream ios) throws IOException
    {
        super.Decode(mid, vers);
        this.CallType = CallRequestType.GetCallType(ios.read());
        this.SrcID = BeByteShift.GetUint24(ios);
        this.GroupID = BeByteShift.GetUint24(ios);
        this.IsEmergency = (1 == ios.read());
        this.status = BeByteShift.GetUint16(ios);
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetLen()
     */
    @Override
	public int GetLen()
    {
        // 1 call-type byte + 3 source + 3 group + 1 emergency + 2 status = 10.
        return 10;
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetOpCode()
     */
    @Override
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
    
    /**
     * Converts this status to String representation.
     * @param statusValue the status.
     * @return String of the status.
     */
    private String ConvertStatusToString(final int statusValue)
    {
    	String ret;
    	// Every constant this class defines has a case here. For example, 0x0F gives NO AVAILABLE
    	// CALL RESOURCE, while a code such as 0x0A falls to Unknown.
    	switch(statusValue)
    	{
    	case STATUS_CALL_GRANTED:
    		ret = "GRANTED";
    		break;
    	case STATUS_CALL_DENIED:
    		ret = "DENIED";
    		break;
    	case STATUS_CALL_QUEUED:
    		ret = "QUEUED";
    		break;
    	case STATUS_FEATURE_NOT_ACTIVATED:
    		ret = "FEATURE NOT ACTIVATED";
    		break;
    	case STATUS_NO_AVAILABLE_CALL_RESOURCE:
    		ret = "NO AVAILABLE CALL RESOURCE";
    		break;
    	default:
    		ret = "Unknown";
    	}
    	
    	return ret;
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
        // GroupID is printed under the label TargetID.
        ret.append(this.GroupID);
        ret.append(" IsEmergency: ");
        ret.append(Boolean.toString(this.IsEmergency));
        ret.append(" status: ");
        ret.append(status);
        ret.append(" (");
        // Shows the raw number then its name, e.g. status 15 (NO AVAILABLE CALL RESOURCE).
        ret.append(ConvertStatusToString(status));
        ret.append(")");

        return ret.toString();
    }
}
