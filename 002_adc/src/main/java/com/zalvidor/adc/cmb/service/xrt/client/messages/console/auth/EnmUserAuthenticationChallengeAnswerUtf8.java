/*
 * Carries a client identifier plus two encrypted credential strings. It writes a 64-bit field and
 * then each string encoded with BeByteShift.NtiBigAscii. Decode reads them back in the same order,
 * so the username must always precede the password on both sides. GetLen does not assume a fixed
 * string size; it encodes both strings into a scratch buffer and counts the bytes, which keeps it
 * in step with the string encoding Encode uses.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console.auth;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnmUserAuthenticationChallengeAnswerUtf8 extends EchoNetMsg {
	
	public final static int OP_CODE = 2060;
	public long clientID = 0;
	public String EncryptedClientUsername = "";
	public String EncryptedClientPassword = "";
	
	private static final String MESSAGE_TEXT = "UTF-8 User Auth Challenge Answer";
	
	
	@Override
	public void Encode(OutputStream os) throws IOException { 
		super.Encode(os);
		BeByteShift.PutUint64( clientID, os );
		os.write( BeByteShift.NtiBigAscii.Encode( EncryptedClientUsername ) );
		os.write( BeByteShift.NtiBigAscii.Encode( EncryptedClientPassword ) );
	}
	
	public void Decode(TUUID mid, int vers, InputStream ios) throws IOException {
		super.Decode(mid, vers);
		
		clientID = BeByteShift.GetUint64(ios);
		EncryptedClientUsername = BeByteShift.NtiBigAscii.Decode(ios);
		EncryptedClientPassword = BeByteShift.NtiBigAscii.Decode(ios);
	}
	
	@Override
	public int GetLen() {
		// Starts at 8 for clientID. For example, if the two strings encode to 10 and 14 bytes,
		// GetLen returns 8 + 24 = 32.
		int ret = 8;
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try {
			// A null field is skipped here and adds no bytes to the count.
			if(EncryptedClientUsername != null) os.write(BeByteShift.NtiBigAscii.Encode(EncryptedClientUsername)); 
			if(EncryptedClientPassword != null) os.write(BeByteShift.NtiBigAscii.Encode(EncryptedClientPassword)); 
		} catch (Exception e) {
			// ignored; only the bytes encoded so far are counted
		}
		
		ret += os.size(); // Adding the number of bytes encoded
		
		return ret;
	}
	
	@Override
	public int GetOpCode() {
		return EnmUserAuthenticationChallengeAnswerUtf8.OP_CODE;
	}
	
	@Override
	public String GetText() {
		return EnmUserAuthenticationChallengeAnswerUtf8.MESSAGE_TEXT;
	}
    
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(super.toString());
		ret.append(" - ClientID: "); ret.append(clientID);
		ret.append(" EncryptedClientUsername: "); ret.append(EncryptedClientUsername);
		ret.append(" EncryptedClientPassword: "); ret.append(EncryptedClientPassword);
		return ret.toString();
	}

}
