/*
 * Obscures a user id by XORing each of its bytes with two repeating byte streams, one built from
 * the key ints and one from the challenge code, and returns the result as uppercase hex.
 * XORDecryptUserId parses that hex back to bytes and applies the same XOR, which cancels it.
 * Decryption works only with the same keys and challenge code that were used to encrypt.
 */
package com.zalvidor.adc.cmb.service.xrt.client;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.streams.BeByteShift;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EchoUserSecurity
{
    public static String XOREncryptUserId(int[] keys, long challengeCode, String userId)
    {
        byte[] keyBytes = GetKeyBytes(keys);
        // getBytes() uses the platform default charset, so a non-ASCII id can produce different
        // bytes, and different hex, on different machines.
        byte[] userIdBytes = userId.getBytes();
        byte[] challengeCodeBytes = GetChalCodeBytes(challengeCode);
        
        int keyIndex = 0;
        int chalCodeIndex = 0;
        
        StringBuilder encryptedUserIdBuilder = new StringBuilder();
        byte retByte = 0;
        int i;
        for ( i = 0; i < userIdBytes.length; i++)
        {
            // Each index wraps back to zero at the end of its own stream; an empty keys array
            // yields no key bytes, and keyBytes[0] then throws.
            if (keyIndex > keyBytes.length - 1)
            {
                keyIndex = 0;
            }
            
            if (chalCodeIndex > challengeCodeBytes.length - 1)
            {
                chalCodeIndex = 0;
            }
            
            // Example: 'A' (0x41) with key byte 0x12 and challenge byte 0x01 gives 0x41^0x12=0x53,
            // then 0x53^0x01=0x52, which is appended as "52".
            retByte = (byte) (userIdBytes[i] ^ keyBytes[keyIndex]);
            retByte = (byte) (retByte ^ challengeCodeBytes[chalCodeIndex]);
            
            keyIndex++;
            chalCodeIndex++;
            // & 0xFF maps the signed byte into 0..255, so byte -1 gives "FF" rather than
            // "FFFFFFFF".
            encryptedUserIdBuilder.append(BeByteShift.leftZeroPadString(Integer.toHexString(((int)retByte) & 0xFF).toUpperCase(), 2));    
        }
        
        return encryptedUserIdBuilder.toString();
    }
    
    public static byte[] XORDecryptUserId(int[] keys, long challengeCode, String value)
    {
    	String ret[] = null; 
        byte[] bAnswer = HexStrToBytes(value);
        byte[] bKey = GetKeyBytes(keys);
        byte[] bChalCode = GetChalCodeBytes(challengeCode);
        
        int keyIndex = 0;
        int chalCodeIndex = 0;
        
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte retByte = 0;
        for ( int i = 0; i < bAnswer.length; i++)
        {
        	if (keyIndex > bKey.length - 1)
        	{
        		keyIndex = 0;
        	}
               
        	if (chalCodeIndex > bChalCode.length - 1)
        	{
        		chalCodeIndex = 0;
        	}
            
        	// This is the same XOR as in encryption, so applying it to the encrypted bytes
        	// restores the original id bytes.
        	retByte = (byte) (bAnswer[i] ^ bKey[keyIndex]);
        	retByte = (byte) (retByte ^ bChalCode[chalCodeIndex]);
            
            keyIndex++;
            chalCodeIndex++;
            
            os.write(retByte);
        }
        return os.toByteArray();
    }
    
    
    private static byte[] GetKeyBytes(int[] key)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        
        for (int i :  key)
        {
            try
            {
                BeByteShift.PutUint32(i, os);
            }
            catch (IOException e)
            {
                // A failed write is logged and that int is skipped, which would shift every later
                // key byte.
                CmbLogger.PrintLn(LogLevel.Error, "Exception: EchoUserSecurity.GetKeyBytes %s", e);
            }
        }
        
        return os.toByteArray();
    }
    
    private static byte[] GetChalCodeBytes(long chalCode)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        
        try
        {
            BeByteShift.PutUint64(chalCode, os);
        }
        catch (IOException e)
        {
            CmbLogger.PrintLn(LogLevel.Error, "Exception: EchoUserSecurity.GetChalCodeBytes %s", e);
        }
        
        return os.toByteArray();
    }
    
    private static byte[] HexStrToBytes(String hexStr) 
    {
        ByteArrayOutputStream ops = new ByteArrayOutputStream();
        
        // Spaces are stripped first, so "4A 0B" and "4A0B" both give {0x4A, 0x0B}; an odd digit
        // count throws StringIndexOutOfBoundsException, and non-hex text throws
        // NumberFormatException.
        hexStr = hexStr.replace(" ", "");

        for (int i = 0; i < hexStr.length(); i++) {
            StringBuilder conv = new StringBuilder();

            conv.append(hexStr.charAt(i));
            // This extra increment, together with the loop's own, makes i advance two characters
            // for each byte.
            i++;
            conv.append(hexStr.charAt(i));
            
            ops.write(Integer.parseInt(conv.toString(), 16));
        }
        
        return ops.toByteArray();
    }
}
