/*
 * Reports the result of user authentication as a 64-bit client identifier and a 16-bit status
 * code, written after the base message and read back in the same order. The STATUS constants give
 * the four status values this class can name. A status of 0 is labelled as registered, while 1 to
 * 3 each give a reason for failure. toString prints the raw status followed by the label from a
 * private lookup.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmUserAuthenticationResponse extends EchoNetMsg {
	public final static int OP_CODE = 32779;
	public static final int STATUS_CLIENT_REGISTERED = 0;
	public static final int STATUS_CLIENT_NOT_FOUND = 1;
	public static final int STATUS_WRONG_PASSWORD = 2;
	public static final int STATUS_BAD_AUTHENTICATION_ANSWER = 3;	
	public long clientID = 0;
	/**
	 * Decode stores any 16-bit value it reads, so values outside the four constants can appear
	 * here.
	 */
	public int status = 0;
	
	private static final String MESSAGE_TEXT = "User Authorization Response";
	
	
	public void Encode(OutputStream os) throws IOException {
		super.Encode(os);
		BeByteShift.PutUint64(clientID, os);
		BeByteShift.PutUint16(status, os);
	}
	
	public void Decode(TUUID mid, int vers, InputStream ios) throws IOException {
		super.Decode(mid, vers);
		clientID = BeByteShift.GetUint64(ios);
		status = BeByteShift.GetUint16(ios);
	}
	
	public int GetLen() {
		// UINT64(8Bytes) + UINT16(2Bytes)
		return 8 + 2;
	}
	
	public int GetOpCode() {
		return EnmUserAuthenticationResponse.OP_CODE;
	}
	
	public String GetText() {
		return EnmUserAuthenticationResponse.MESSAGE_TEXT;
	}
	
	
	/**
	 * Status 2 maps to "User Auth Failed: Wrong Password!", and any value above 3 gives "Unknown",
	 * so toString never fails on an unexpected status.
	 */
	private String ConvertStatusToString(int statusValue) {
	   	String ret;
		switch (statusValue)
    	{		
    	case STATUS_CLIENT_REGISTERED:
    		ret = "Client Registered";
    		break;
    		
    	case STATUS_CLIENT_NOT_FOUND:
    		ret = "User Auth Failed: Client Not Found!";
    		break;
    		
    	case STATUS_WRONG_PASSWORD:
    		ret = "User Auth Failed: Wrong Password!";
    		break;

    	case STATUS_BAD_AUTHENTICATION_ANSWER:
    		ret = "User Auth Failed: Bad Authentication Answer!";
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
