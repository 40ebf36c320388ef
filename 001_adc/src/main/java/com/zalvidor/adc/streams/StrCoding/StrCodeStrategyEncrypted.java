/*
 * Encodes the MD5 digest of the base strategy's bytes, not the input itself. It builds a string
 * from To2Hex of each digest byte and passes that string to outCoder. Decode only reads that
 * digest text back through outCoder, because a digest cannot be reversed.
 */
package com.zalvidor.adc.streams.StrCoding;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StrCodeStrategyEncrypted implements IStrCodeStrategy {
	private IStrCodeStrategy base;
	private IStrCodeStrategy outCoder;
	private final static String ENCRYPTION_ALGORITHM_TYPE = "MD5";

	/**
	 * With this constructor base stays null, so Encode returns null and only Decode does anything.
	 */
	public StrCodeStrategyEncrypted(IStrCodeStrategy outCoder) {
		this.outCoder = outCoder;
	}
	public StrCodeStrategyEncrypted(IStrCodeStrategy base, IStrCodeStrategy outCoder) {
		this.base = base;
		this.outCoder = outCoder;
	}

	@Override
	public byte[] Encode(String input) {
		if (base == null) return null;
		byte[] clear = base.Encode(input);

		try {
			byte[] hash = MessageDigest.getInstance(ENCRYPTION_ALGORITHM_TYPE).digest(clear);
			StringBuffer sb = new StringBuffer();
			for (byte b : hash) {
				sb.append(BeByteShift.To2Hex(b));
			}

			return outCoder.Encode(sb.toString());
		} catch (NoSuchAlgorithmException e) {
			// can't happen
		}
		return null;
	}

	@Override
	public String Decode(InputStream ios) throws IOException {
		// Returns the digest text, not the original input.
		return outCoder.Decode(ios);
	}
	@Override
	public String toString()
	{
		return String.format("%s ENCRYPTED %s",base,outCoder);
	}
}
