/*
 * Holds a client identifier and a challenge code as two 64-bit fields. Encode writes them after
 * super.Encode, and Decode reads them back in the same order. GetLen reports the body size, and
 * GetOpCode returns the fixed code 32769.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmRegistrationChallenge extends EchoNetMsg {
	public final static int OP_CODE = 32769;
	public long clientID = 0;
	public long challengeCode = 0;
	private String msgText = "Client Registration Challenge";
	
	
	public void Encode(OutputStream os) throws IOException {
		super.Encode(os);
		BeByteShift.PutUint64(clientID, os);
		BeByteShift.PutUint64(challengeCode, os);
	}
	
	/**
	 * The base Decode gets no stream, so ios must already sit at the first body field. Fields are
	 * read in the same order Encode writes them, or clientID and challengeCode would swap.
	 */
	public void Decode(TUUID mid, int vers, InputStream ios) throws IOException {
		super.Decode(mid, vers);
		clientID = BeByteShift.GetUint64(ios);
		challengeCode = BeByteShift.GetUint64(ios);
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
    
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(super.toString());
		ret.append(" - ClientID: "); ret.append(clientID);
		ret.append(" ChallengeCode: "); ret.append(challengeCode);
		return ret.toString();
	}
}
