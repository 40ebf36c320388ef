/*
 * Encodes a registration request as a 64-bit client identifier followed by a 16-bit client type,
 * and decodes it in that same order. GetLen gives the body size of 10 bytes. toString adds a
 * readable label for the type through a private lookup.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmRegistrationRequest extends EchoNetMsg {
	public final static int OP_CODE = 0;
	
	public long clientID = 0;
	
	/**
	 * Sent in 16 bits. toString names 0 and 1 and shows any other value as Unknown.
	 */
	public int clientType = 0;  
	
	private static final int XRT_CLIENT_TYPE_STANDARD = 0;
	private static final int XRT_CLIENT_TYPE_MUX_MODE = 1;

	private String msgText = "Client Registration Request";
	
	
	public void Encode(OutputStream os) throws IOException {
		super.Encode(os);
		BeByteShift.PutUint64(clientID, os);
		BeByteShift.PutUint16(clientType, os);
	}
	
	public void Decode(TUUID mid, int vers, InputStream ios) throws IOException {
		super.Decode(mid, vers);
		clientID = BeByteShift.GetUint64(ios);
		clientType = BeByteShift.GetUint16(ios);
	}
	
	public int GetLen() {
		return 8 + 2; // UINT64(8Bytes) + UINT16(2bytes)
	}
	
	public int GetOpCode() {
		return OP_CODE;
	}
	
	public String GetText() {
		return this.msgText;
	}
    
	
	/**
	 * Maps the type to a label, so 1 gives "MUX Mode". Any value outside the two constants falls
	 * to the default and yields "Unknown" instead of failing, so toString never throws on an
	 * unexpected type.
	 */
	private String ConvertClientTypeToString(int clientType) {
	   	String ret;
		switch (clientType)
    	{		
    	case XRT_CLIENT_TYPE_STANDARD:
    		ret = "Standard";
    		break;
    		
    	case XRT_CLIENT_TYPE_MUX_MODE:
    		ret = "MUX Mode";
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
		ret.append(" ClientType: "); ret.append(clientType);
		ret.append(" ("); ret.append(ConvertClientTypeToString(clientType)); ret.append(")");
		return ret.toString();
	}

}
