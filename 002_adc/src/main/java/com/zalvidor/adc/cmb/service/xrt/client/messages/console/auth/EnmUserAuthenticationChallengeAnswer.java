/*
 * Pairs a client identifier with a text answer, writing the 64-bit identifier and then the string,
 * and reads them back in that order. It overrides neither GetText nor toString, so the base class
 * versions apply.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Deprecated
public class EnmUserAuthenticationChallengeAnswer extends EchoNetMsg {
	public static final int OP_CODE = 12;
	public long clientID = 0;
	/**
	 * Starts empty rather than null, so GetLen can call answer.length() before any value is set.
	 */
	public String answer = "";
	
	public void Encode(OutputStream os) throws IOException {
		super.Encode(os);
		BeByteShift.PutUint64(clientID, os);
		BeByteShift.PutString(answer, os);
	}
	
	public void Decode(TUUID mid, int vers, InputStream ios) throws IOException {
		super.Decode(mid, vers);
		clientID = BeByteShift.GetUint64(ios);
		answer = BeByteShift.GetString(ios);
	}
	
	public int GetLen() {
		return 8 + 1 + answer.length(); 
	}
	
	public int GetOpCode() {
		return OP_CODE;
	}
	
}
