/*
 * Carries a client identifier and the result computed for a registration challenge, each a 64-bit
 * field, after whatever the base class writes. Encode and Decode must keep the same field order,
 * clientID then challengeCodeResult, or the values swap on the receiving side.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmRegistrationChallengeAnswer extends EchoNetMsg {
	public final static int OP_CODE = 1;
	
	public long clientID = 0;
	public long challengeCodeResult = 0;
	private String msgText = "Client Registration Challenge Answer";
	
	
	public void Encode(OutputStream os) throws IOException {
		super.Encode(os);
		BeByteShift.PutUint64(clientID, os);
		BeByteShift.PutUint64(challengeCodeResult, os);
	}
	
	public void Decode(TUUID mid, int vers, InputStream ios) throws IOException {
		super.Decode(mid, vers);
		clientID = BeByteShift.GetUint64(ios);
		challengeCodeResult = BeByteShift.GetUint64(ios);
	}
	
	public int GetLen() {
		return 8 + 8; // UINT64(8Bytes) + UINT64(8Bytes)
	}
	
	
	public int GetOpCode() {
		return OP_CODE;
	}
	
	public String GetText() {
		return this.msgText;
	}
    
	/**
	 * Extends the base text with both fields, for example " - ClientID: 7 ChallengeCodeResult:
	 * 42".
	 */
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(super.toString());
		ret.append(" - ClientID: "); ret.append(clientID);
		ret.append(" ChallengeCodeResult: "); ret.append(challengeCodeResult);
		return ret.toString();
	}
	
}
