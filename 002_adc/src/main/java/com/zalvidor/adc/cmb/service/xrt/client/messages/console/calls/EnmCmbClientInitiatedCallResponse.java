/*
 * Answers a client call request by repeating its call type and 24-bit source and target IDs and
 * adding a 16-bit status code. Encode and Decode handle the fields in the same order after the
 * base EchoNetMsg part, and GetLen counts those 9 bytes. The STATUS_ constants list the codes the
 * status field may hold. ConvertStatusToString turns a few of them into readable words, and
 * toString uses it to log both the number and its name.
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
 * Represents CMB client initiated call response, carrying the status of the
 * call request.  
 */
public class EnmCmbClientInitiatedCallResponse extends EchoNetMsg
{	
	/** op code */
	public static final int OP_CODE = 0x8403;
	
	/** call type - enums encoded as ordinal */
    public CallRequestType callType;
	
	/** source ID */
	public int srcID = 0;
	
	/** target ID */
	public int tgtID = 0;
	/**
	 * Status constants
	 */
    public static final int STATUS_CALL_GRANTED = 0x0;
    /**
     * These share names with EnmCmbXrtInitiatedCallResponse's constants but not all their values:
     * queued is 0x0A here and 0x02 there, so always refer to them through this class.
     */
    public static final int STATUS_CALL_DENIED = 0x01;
    public static final int STATUS_CALL_DENIED_NO_RADIOS_ON_GROUP =0x02;
    /** Queued for later */
    public static final int STATUS_CALL_QUEUED = 0x0A;

    /** Failure reasons */
    public static final int STATUS_CLIENT_PRIVATE_CALL_FEATURE_NOT_ACTIVATED = 0x10;
    public static final int STATUS_CLIENT_GROUP_CALL_FEATURE_NOT_ACTIVATED = 0x11;
    public static final int STATUS_CLIENT_EMERGENCY_CALL_FEATURE_NOT_ACTIVATED = 0x12;
    public static final int STATUS_CLIENT_MULTIGROUP_CALL_FEATURE_NOT_ACTIVATED = 0x13;
    public static final int STATUS_CLIENT_NETWORK_CALL_FEATURE_NOT_ACTIVATED = 0x14;
    public static final int STATUS_TARGET_GROUP_DOES_NOT_EXIST = 0x20;
    public static final int STATUS_TARGET_GROUP_DISABLED = 0x21;
    public static final int STATUS_SOURCE_SU_DOES_NOT_EXIST = 0x30;
    public static final int STATUS_SOURCE_SU_DISABLED = 0x31;
    public static final int STATUS_SOURCE_SU_NO_PRIVATE_CALL_AUTHORIZATION = 0x32;
    public static final int STATUS_SOURCE_SU_NO_EMERGENCY_CALL_AUTHORIZATION = 0x33;
    public static final int STATUS_SOURCE_SU_NO_FLEET_CALL_AUTHORIZATION = 0x34;
    public static final int STATUS_SOURCE_SU_NO_SITE_CALL_AUTHORIZATION = 0x35;
    
    public static final int STATUS_TARGET_SU_DOES_NOT_EXIST = 0x40;
    public static final int STATUS_TARGET_SU_DISABLED = 0x41;
    public static final int STATUS_TARGET_SU_NO_PRIVATE_CALL_AUTHORIZATION = 0x42;
    public static final int STATUS_TARGET_SU_NOT_REGISTERED = 0x43;
    public static final int STATUS_TARGET_SU_IN_SESSION = 0x44;
    public static final int STATUS_NO_AVAILABLE_CALL_RESOURCE = 0x50;
    /**
     * Fits well inside the 16-bit status field; ConvertStatusToString has no case for it, so it
     * prints as Unknown.
     */
    public static final int STATUS_UNDEFINED = 0xFF;
	

	
	/** The status */
	public int status = 0;
	

	private static final String MESSAGE_TEXT = "CMB Client Initiated Call Response";

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#Encode(java.io.OutputStream)
     */
    @Override
	public void Encode(final OutputStream os) throws IOException
    {
        super.Encode(os);
        os.write(callType.ordinal());
        BeByteShift.PutUint24(this.srcID, os);
		BeByteShift.PutUint24(this.tgtID, os);
        // Status is written last as 16 bits, so only values 0 to 0xFFFF round-trip; every defined
        // code fits in one byte.
        BeByteShift.PutUint16(this.status, os);
    }

    /**
     * Decodes the call type, source ID, target ID and status from the stream.
     */
    public void Decode(final TUUID mid, final int vers, final InputStream ios) throws IOException
    {
        super.Decode(mid, vers);
        this.callType = CallRequestType.GetCallType(ios.read());
        this.srcID = BeByteShift.GetUint24(ios);
        this.tgtID = BeByteShift.GetUint24(ios);
        // Reads the status last, after the two IDs, matching the order in which Encode wrote them.
        this.status = BeByteShift.GetUint16(ios);
    }

    /* (non-Javadoc)
     * @see com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg#GetLen()
     */
    public int GetLen()
    {
        // 1 call-type byte + 3 + 3 ID bytes + 2 status bytes = 9, the request's 7 plus the status.
        return 9;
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
    
    /**
     * Converts this status to String representation.
     * @param statusValue the status.
     * @return String of the status.
     */
    private String ConvertStatusToString(final int statusValue)
    {
    	String ret;
    	// Only four codes get names; each failure reason from 0x10 up and 0xFF fall through to
    	// Unknown. For example, status 0x43 logs as 67 (Unknown).
    	switch(statusValue)
    	{
    	case STATUS_CALL_GRANTED:
    		ret = "GRANTED";
    		break;
    	case STATUS_CALL_DENIED:
    		ret = "DENIED";
    		break;
    	case STATUS_CALL_DENIED_NO_RADIOS_ON_GROUP:
    		ret = "DENIED: No Radios On Group";
    		break;
    	case STATUS_CALL_QUEUED:
    		ret = "QUEUED";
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
        ret.append(callType);
        ret.append(" SourceID: ");
        ret.append(srcID);
        ret.append(" TargetID: ");
        ret.append(tgtID);
        ret.append(" status: ");
        // Prints the raw decimal value before its name, e.g. status 0x0A becomes 10 (QUEUED), so
        // unnamed codes can still be told apart in logs.
        ret.append(status);
        ret.append(" (");
        ret.append(ConvertStatusToString(status));
        ret.append(")");
        
        return ret.toString();
    }
}
