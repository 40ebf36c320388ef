/*
 * Carries a user authentication challenge as a client identifier and a challenge code, both
 * 64-bit, sent after the base message. Encode and Decode handle the fields in the same order,
 * GetLen reports their 16 bytes, and GetOpCode returns the fixed code 32780.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmUserAuthenticationChallenge extends EchoNetMsg {
	public final static int OP_CODE = 32780;
	public long clientID = 0;
	public long challengeCode = 0;
	private static final String MESSAGE_TEXT = "User Authorization Challenge";
	
	public void Encode(OutputStream os) throws IOException {
		super.Encode(os);
		BeByteShift.PutUint64(clientID, os);
		BeByteShift.PutUint64(challengeCode, os);
	}
	
	/**
	 * The base Decode gets no stream, so ios must start at clientID. Reading the fields out of
	 * order would swap the two values.
	 */
	public void Decode(TUUID mid, int vers, InputStream ios) throws IOException {
		super.Decode(mid, vers);
		clientID = BeByteShift.GetUint64(ios);
		challengeCode = BeByteShift.GetUint64(ios);
	}
	
	public int GetLen() {
		return 8 + 8; 
	}
	
	public int GetOpCode() {
		return EnmUserAuthenticationChallenge.OP_CODE;
	}
	
	public String GetText() {
		return EnmUserAuthenticationChallenge.MESSAGE_TEXT;
	}
    
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(super.toString());
		ret.append(" - ClientID: "); ret.append(clientID);
		ret.append(" ChallengeCode: "); ret.append(challengeCode);
		return ret.toString();
	}
}
