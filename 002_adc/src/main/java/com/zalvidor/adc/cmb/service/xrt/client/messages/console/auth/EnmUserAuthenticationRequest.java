/*
 * Requests user authentication for one client, carrying only its 64-bit identifier after the base
 * message. Encode and Decode each handle that single field, GetLen reports 8 bytes, and GetOpCode
 * and GetText return fixed values for this message kind.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmUserAuthenticationRequest extends EchoNetMsg {
	public final static int OP_CODE = 11;

	public long clientID = 0;
	
	private static final String MESSAGE_TEXT = "User Authorization Request";
	
    public void Encode(OutputStream os) throws IOException {
        super.Encode(os);
        BeByteShift.PutUint64(clientID, os);
    }

    /**
     * ios must already be positioned at clientID, since the base Decode is given only the message
     * id and version.
     */
    public void Decode(TUUID mid, int vers, InputStream ios) throws IOException {
        super.Decode(mid, vers);
        clientID = BeByteShift.GetUint64(ios);
    }

    public int GetLen() {
    	// UINT64(8Bytes)
        return 8;
    }

    public int GetOpCode() {
        return EnmUserAuthenticationRequest.OP_CODE;
    }

    public String GetText() {
       return EnmUserAuthenticationRequest.MESSAGE_TEXT;
    }
    
    public String toString() {
    	StringBuilder ret = new StringBuilder();
    	ret.append(super.toString());
    	ret.append(" - ClientID: "); ret.append(clientID);
		return ret.toString();
    }
}
