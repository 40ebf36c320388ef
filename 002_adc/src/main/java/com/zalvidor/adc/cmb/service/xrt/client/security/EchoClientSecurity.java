package com.zalvidor.adc.cmb.service.xrt.client.security;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;

/**
 * Client security based on Echo security.
 * <p>
 * This class provides client authorization derived from the
 * encrypted client hash, wrapped with CMB types.
 * </p>
 */
public class EchoClientSecurity
{
	/**
	 * Gets the client authorization provider for the given client hash.
	 * @param clientHash - The client hash that the client authorization
	 * provider will be generated for.
	 * @return The generated client authorization provider.
	 */
	public static ClientAuthorizationProvider GetClientAuthorizationProviderForClient(long clientHash)
	{
		return new ClientAuthorizationProviderImpl(GetPrivilegeCode(clientHash));
	}

	/**
	 * Gets the client privileges for the hash.
	 * @param clientHash - The client hash the privileges will be generated for.
	 * @return The generated client privileges as a bit pattern.
	 */
	private static int GetPrivilegeCode(long clientHash)
	{
		long ret = 0;

		clientHash = DecryptClientHash(clientHash);

		ret = (clientHash & 0xF0000000L) << 32;
		ret |= (clientHash & 0xF00000000L) << 24;
		ret |= (clientHash & 0xF00000L) << 32;
		ret |= (clientHash & 0xF0000000000L) << 8;
		ret |= (clientHash & 0xF000L) << 32;
		ret |= (clientHash & 0xF000000000000L) >> 8;
		ret |= (clientHash & 0xF0L) << 32;
		ret |= (clientHash & 0xF00000000000000L) >> 24;
		ret >>= 32;
		
		return (int)(ret & 0xFFFFFFFF);
	}

	/**
	 * Decrypts the encrypted network client hash.
	 * @param encryptedClientHash - The encrypted hash of the network client.
	 * @return The decrypted client hash.
	 */
	private static long DecryptClientHash(long encryptedClientHash)
	{
		EchoTea tea;
		// Miscellaneous variables
		long ret = 0;
		byte[] buf;
		byte[] decryptedBuf;
		tea = new EchoTea();
		tea.KEY = new int[] { 0x00000000, 0x00000000,
				0x00000000, 0x00000000 };
		
		try 
		{
			buf = BeByteShift.GetUint64Bytes(encryptedClientHash);
			
			decryptedBuf = tea.Decrypt(buf);
		
			ret = BeByteShift.GetUint64(decryptedBuf);
		} 
		catch (IOException e) 
		{
			CmbLogger.PrintLn(LogLevel.Error, "EchoClientSecurity.DecryptClientHash()", e);
		}

		return ret;
	}
}
