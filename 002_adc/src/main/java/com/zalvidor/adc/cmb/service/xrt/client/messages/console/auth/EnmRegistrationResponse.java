/*
 * Carries the outcome of a client registration as a 64-bit client identifier and a 16-bit status
 * code. Both are encoded after the base message in that order and decoded in the same order. The
 * four STATUS constants name the status values this class knows, and toString uses them through a
 * private lookup to print a label next to the raw number. GetLen gives the fixed 10-byte body, and
 * GetOpCode returns the constant 32768.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmRegistrationResponse extends EchoNetMsg {


	public static final int OP_CODE = 32768;
	
	public static final int STATUS_CLIENT_REGISTERED = 0;
	public static final int STATUS_CLIENT_NOT_REGISTERED = 1;
	public static final int STATUS_USER_AUTHENTICATION_REQUIRED = 2;
	public static final int STATUS_CLIENT_NOT_REGISTERED_CMB_CURRENTLY_CONNECTED = 3;
	private final static String MESSAGE_TEXT = "Client Registration Response";
	
	public long clientID = 0;
	/**
	 * Should hold one of the STATUS constants. Encode sends it in 16 bits, and Decode stores
	 * whatever arrives without checking it against the constants.
	 */
	public int status = 0;
	
	public void Encode(OutputStream os) throws IOException {
		super.Encode(os);
		BeByteShift.PutUint64(clientID, os);
		BeByteShift.PutUint16(status, os);
	}
	
	public void Decode(TUUID mid, int vers, InputStream ios) throws IOException {
		super.Decode(mid, vers);
		clientID =  BeByteShift.GetUint64(ios);
		status =  BeByteShift.GetUint16(ios);
	}
	
	public int GetLen() {
		// UINT64(8Bytes) + Uint16(2Bytes)
		return 8 + 2;
	}
	
	public int GetOpCode() {
		return EnmRegistrationResponse.OP_CODE;
	}
	
	public String GetText() {
		return EnmRegistrationResponse.MESSAGE_TEXT;
	}
		
	/**
	 * Any status not among the four constants yields "Unknown". For example, status 3 prints as
	 * "Status: 3 (Client Not Registered! CMB Currently Connected!)".
	 */
	private String ConvertStatusToString(int statusValue) {
	   	String ret;
		switch (statusValue)
    	{		
    	case STATUS_CLIENT_REGISTERED:
    		ret = "Client Registered";
    		break;
    		
    	case STATUS_CLIENT_NOT_REGISTERED:
    		ret = "Client Registration Failed!!!";
    		break;
    		
    	case STATUS_USER_AUTHENTICATION_REQUIRED:
    		ret = "User Auth Required";
    		break;

    	case STATUS_CLIENT_NOT_REGISTERED_CMB_CURRENTLY_CONNECTED:
    		ret = "Client Not Registered! CMB Currently Connected!";
    		break;

    	default:
    		ret = "Unknown";
    		break;
    	};
    	return ret;
	}
    
    public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(super.toString());
		ret.append(" - ClientID: "); ret.append(clientID);
		ret.append(" Status: "); ret.append(status); ret.append(" (");
		ret.append(ConvertStatusToString(status)); ret.append(")");
		return ret.toString();
	}

}
