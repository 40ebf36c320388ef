package com.zalvidor.adc.streams;

import com.zalvidor.adc.streams.StrCoding.IStrCodeStrategy;
import com.zalvidor.adc.streams.StrCoding.StrCodeStrategyAscii;
import com.zalvidor.adc.streams.StrCoding.StrCodeStrategyBig;
import com.zalvidor.adc.streams.StrCoding.StrCodeStrategyEncrypted;
import com.zalvidor.adc.streams.StrCoding.StrCodeStrategySmall;
import com.zalvidor.adc.streams.StrCoding.StrCodeStrategyUtf8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * These Methods convert data between primitive types, fixed-length types
 * (use a "16" suffix to indicate the length in bits), and streams. The
 * naming "Get" means "Extract" from the stream, 
 * while "Put" means "Write" to the stream. 
 */
public class BeByteShift {
	
	public static final IStrCodeStrategy NtiSmallAscii = new StrCodeStrategySmall(new StrCodeStrategyAscii());
	public static final IStrCodeStrategy NtiBigAscii = new StrCodeStrategyBig(new StrCodeStrategyAscii());
	public static final IStrCodeStrategy NtiUtf8 = new StrCodeStrategyBig(new StrCodeStrategyUtf8());
	public static final IStrCodeStrategy NtiBigEncryptedUtf8 = new StrCodeStrategyEncrypted(new StrCodeStrategyUtf8(), NtiUtf8);
	public static final IStrCodeStrategy NtiSmallEncryptedAscii = new StrCodeStrategyEncrypted(new StrCodeStrategyAscii(), NtiSmallAscii);
	
	/**
	 * One length byte, 0 to 255, then one byte per char. Only chars up to 0xFF can round-trip.
	 */
	public static String GetString(InputStream ios) throws IOException {
		StringBuffer sb = new StringBuffer();

		int len = ios.read();
		while(len-- > 0) {
			sb.append((char) ios.read());
		}

		return sb.toString();
	}

	/**
	 * write keeps the low 8 bits, so the length must stay at or below 255 and each char at or
	 * below 0xFF.
	 */
	public static void PutString(String val, OutputStream os) throws IOException {
		int len = val.length();
		os.write(len);
		for(int i = 0; i < len; i++)
		{
			os.write(val.charAt(i));
		}
		
	}
	
	/**
	 * Same as GetString but with a two-byte big-endian length, up to 65535.
	 */
	public static String GetBigString(InputStream ios) throws IOException {
		StringBuffer sb = new StringBuffer();

		int len = GetUint16(ios);
		while(len-- > 0) {
			sb.append((char) ios.read());
		}
		
		return sb.toString();
	}

	/**
	 * The length is written as two bytes, so only the low 16 bits of it survive.
	 */
	public static void PutBigString(String val, OutputStream os) throws IOException {
		int len = val.length();
		PutUint16(len, os);
		for(int i = 0; i < len; i++)
		{
			os.write(val.charAt(i));
		}
		
	}
	
	/**
	 * Encodes with the encrypted strategy and then reads those bytes back with NtiSmallAscii, so
	 * the String holds the encrypted form. Returns "" on IOException.
	 */
	public static String EncryptSmallAsciiPassword(String password) {
		String ret = "";
		try {
			byte[] encryptedPass = NtiSmallEncryptedAscii.Encode(password);
			ret = NtiSmallAscii.Decode(new ByteArrayInputStream(encryptedPass));
		} catch (IOException e) {
		}
		return ret;
	}
	
	/**
	 * Same as above with the UTF-8 strategies. Returns "" on IOException.
	 */
	public static String EncryptUtf8Password(String password) {
		String ret = "";
		try {
			byte[] encryptedPass = NtiBigEncryptedUtf8.Encode(password);
			ret = NtiUtf8.Decode(new ByteArrayInputStream(encryptedPass));
		} catch (IOException e) {
		}
		return ret;
	}
	
	/**
	 * Reads up to a zero byte. The zero is consumed but not added to the result.
	 */
	public static String GetStringNullTerminated(InputStream ios) throws IOException {
		StringBuffer sb = new StringBuffer();

		int c = 0;
		while((c = ios.read()) > 0) {
			sb.append(Character.toChars(c));
		}

		return sb.toString();
	}

	public static void PutStringNullTerminated(String str, OutputStream os) throws IOException {
		// US-ASCII replaces chars it cannot map with '?'. A zero byte ends the string.
		os.write(str.getBytes("US-ASCII") );
		os.write(0);
	}

	// Reads two bytes, high byte first.
	public static int GetUint16(InputStream ios) throws IOException {
		int ret = 0;

		ret = (ios.read() << 8);
		ret |= (ios.read());

		return ret;
	}
	
	public static int GetUint16(byte[] in) throws IOException {
		return GetUint16(in, 0);
	}

	
	public static int GetUint16(byte[] in, int start) throws IOException {
		int ret = 0;
		
		// Returns 0 when fewer than two bytes remain from start.
		if(in.length > start + 1)
		{
			for(int i = 0, shift = 8; i < 2; i++, shift-=8) 
			{
				// The mask undoes byte sign extension, so 0xFF adds 255 rather than -1. For {0x12,
				// 0x34} the result is 0x1234.
				ret |= (((long)in[start + i]) & 0xFF) << shift;
			}
		}

		return ret;
	}

	/**
	 * Only the low 16 bits of val are written, high byte first.
	 */
	public static void PutUint16(int val, OutputStream os) throws IOException {
		os.write(val >> 8);
		os.write(val & 0xFF);
	}
	
	public static long GetUint32(InputStream ios) throws IOException {
		long ret = 0;
		
		// The cast to long before shifting keeps a first byte of 0x80 or more from giving a
		// negative result.
		ret = ((long) (ios.read()) << 24);
		ret |= ((long) ios.read()) << 16;
		ret |= ((long) ios.read()) << 8;
		ret |= (ios.read());

		return ret;
	}
	
	/**
	 * Gets an unsigned int from the given byte[] as long,
	 * Uint32 into an int will fail.
	 * 
	 * @param in
	 *            The byte[] to convert
	 * @param offset
	 *            Index of the first byte
	 * @return long representation of the Uint32
	 */
	public static long GetUint32(byte[] in, int offset) {
		long ret = 0;
		
		// Returns 0 when fewer than four bytes remain from offset.
		if(in.length > offset + 3)
		{
			for(int i = 0, shift = 24; i < 4; i++, shift-=8) 
			{
				ret |= (((long) in[offset + i]) & 0xFF) << shift;
			}
		}
		
		return ret;
		
	}
	
	/**
	 * ByteArrayOutputStream does not throw, so the catch only satisfies the compiler.
	 */
	public static byte[] GetUint32Bytes(long val) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			PutUint32(val, os);
		} catch (IOException e) {
		}
		return os.toByteArray();
	}
	
	/**
	 * Reads an Uint32 from the start of the given byte[].
	 * Return a long instead of an int because Uint32 wouldn't
	 * fit as an int.
	 * 
	 * @param in
	 *            The byte[] to convert
	 * @return long representation of the Uint32
	 * @throws IOException
	 */
	public static long GetUint32(byte[] in) throws IOException {
		ByteArrayInputStream ios = new ByteArrayInputStream(in);
		return GetUint32(ios);
	}

	public static void PutUint32(long val, OutputStream os) throws IOException {
		// write keeps only the low 8 bits, so the sign extension from casting to int before
		// shifting does not change the byte written.
		os.write((int) (val & 0xFF000000L) >> 24);
		os.write((int) (val & 0x00FF0000L) >> 16);
		os.write((int) (val & 0x0000FF00L) >> 8);
		os.write((int) (val & 0x000000FFL));
	}

    public static void PutUint64(long val, OutputStream os) throws IOException {
		long shiftVal = 0xFFL;
		for(long i = 0, shift = 56; i < 8; i++, shift-=8) 
		{
			shiftVal = (0xFFL << shift);
			// The unsigned shift keeps the top byte from sign-extending. For 0x0102030405060708
			// the bytes written are 01 02 ... 08.
			os.write((int) ((val & shiftVal) >>> shift));
		}
	}
	
	public static byte[] GetUint64Bytes(long val) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			PutUint64(val, os);
		} catch (IOException e) {
			
		}
		return os.toByteArray();
	}

	public static long GetUint64(InputStream ios) throws IOException {
		long ret = 0;
		
		// Values at or above 2^63 come back negative.
		for(long i = 0, shift = 56; i < 8; i++, shift-=8) 
		{
			ret |= ((long) ios.read()) << shift;
		}
		
		return ret;
	}
	
	public static long GetUint64(byte[] body, int start) throws IOException {
		// Reads exactly the 8 bytes starting at start, high byte first.
		ByteArrayInputStream ios = new ByteArrayInputStream(body, start, 8);
		return GetUint64(ios);
	}
	
	public static long GetUint64(byte[] body) throws IOException {
		return GetUint64(body,0);
	}
	
	public static int GetUint24(InputStream ios) throws IOException {
		int ret = 0;
		
		ret = (ios.read() << 16);
		ret |= (ios.read() << 8);
		ret |= (ios.read());
		
		return ret;
	}
	
	public static int GetUint24(byte[] in) throws IOException {
		ByteArrayInputStream ios = new ByteArrayInputStream(in);
		return GetUint24(ios);
	}
	
	public static void PutUint24(int val, OutputStream os) throws IOException {
		os.write((val & 0xFF0000) >> 16);
		os.write((val  & 0x00FF00) >> 8);
		os.write(val & 0x0000FF);
	}
	
	/**
	 * Bit-by-bit CRC-16 CCITT.
	 * 
	 * @param buf - pointer to data
	 * @param start - index of first byte
	 * @param len - number of bytes to use
	 * @return filtered, inverted CRC
	 */
	public static int GetCrc16CCITT(byte[] buf, int start, int len) {
		int crc = 0x0000;     // Initial value
		int polynomial = 0x1021;
		   
		for(int i = 0; i < len; i++) {
			int b = buf[i + start];
			for (int j = 0; j < 8; j++) {
		      // Only the low 8 bits of b are examined, so the sign extension of a negative byte
		      // has no effect.
		      boolean bit = ((b   >> (7-j) & 1) == 1);
		      boolean c15 = ((crc >> 15    & 1) == 1);
		      // No mask is needed here: only bit 15 is tested, and bits above 16 are cleared at
		      // the end.
		      crc <<= 1;
		      if (c15 ^ bit) crc ^= polynomial;
		    }
		}
		
		crc ^= 0xFFFF;
		crc &= 0xFFFF;
		
		return crc;
	}
	
	public static int GetCrc16CCITT(byte[] bytes) {
		return GetCrc16CCITT(bytes, 0, bytes.length);
	}
	
	/**
	 * Nine-bit CRC with polynomial 0x59, masked to 0x1FF after every bit. An empty array gives
	 * 0x1FF.
	 */
	public static int GetCrc9(byte[] bytes) {
	      int crc = 0;           
	      int polynomial = 0x59;
	      // Records whether the final bit XORed in the polynomial, because the tail adjustment
	      // below branches on it.
	      boolean last = false;
	      
	      for (byte b : bytes)
	      {
	         for (int i = 0; i < 8; i++)
	         {
	            boolean bit = ((b   >> (7-i) & 1) == 1);
	            boolean c8 = ((crc >> 8 & 1) == 1);
	            crc <<= 1;
	            if (c8 ^ bit) {
	            	last = true;
	            	crc ^= polynomial;
	            	
	            } else {
	            	last = false;
	            }
	            
	            crc &= 0x1FF;
	         }
	      }
	      
	      if (!last) {
	    	  crc >>= 1;
	      } else {
	    	  crc ^= polynomial;
		      crc >>= 1;
		      crc += 0x100;
	      }
	      
	      crc ^= 0x1FF;
	      crc &= 0x1FF;

	      return crc;
	}
	
	public static long GetCrc32(byte[] buf, int start, int len) {
		byte[] ret = new byte[len];
		for (int i = start, j = 0; j < len; i++, j++) {
			ret[j] = buf[i];
		}
		return GetCrc32(ret);
		
	}

	/**
	 * Bytes are taken in pairs, and each pair is fed second byte first. A trailing odd byte never
	 * enters the CRC, and an empty array gives 0.
	 */
	public static long GetCrc32(byte[] bytes) {
	      long crc = 0x00000000L;           
	      long polynomial = 0x04c11db7L;
	      long byte1 = 0;
	      long byte2 = 0;
	      boolean firstbyteread = false;
	      
	      for (byte b : bytes)
	      {
		      if (!firstbyteread) {
		    	  byte1 = b;
		    	  firstbyteread = true;
		      } else {
		    	  byte2 = b;
		    	  firstbyteread = false;
		    	  
		      
	         for (int i = 0; i < 8; i++)
	         {
	            boolean bit = ((byte2 >> (7-i) & 1) == 1);
	            boolean c31 = ((crc >> 31    & 1) == 1);
	            crc <<= 1;
	            if (c31 ^ bit) crc ^= polynomial;

	            crc &= 0xFFFFFFFFL;
	         }
	         for (int i = 0; i < 8; i++)
	         {
	            boolean bit = ((byte1 >> (7-i) & 1) == 1);
	            boolean c31 = ((crc >> 31    & 1) == 1);
	            crc <<= 1;
	            if (c31 ^ bit) crc ^= polynomial;

	            crc &= 0xFFFFFFFFL;
	         }
		      }
	      }
	      
	      
	      crc &= 0xFFFFFFFFL;
	      return crc;
	}
	
	public static String To2Hex(int i) {
      // Masks to the low byte, so -1 prints "FF".
      return String.format("%02X",i & 0xFF);
	}
	
	public static String To4Hex(int i) {
	      // %04X pads to at least four digits but never truncates, so a negative int prints eight
	      // digits.
	      return String.format("%04X",i);
		}

	public static String To4Hex(long i) {
	      return String.format("%04X",i);
		}

	public static String To8Hex(long i) {
	      return String.format("%08X",i);
		}
	
	/**
	 * Gets a double from by reading two Uint16's, the first one represents the
	 * whole part of a double and the second represents the fractional part.
	 * 
	 * @param ios The InputStream
	 * @return The double read, or 0.0 if reading failed
	 */
	public static double GetDouble(InputStream ios) {
		double ret = 0.0;
		
		try {
			double wholeNum = GetUint16(ios);
			double frac = GetUint16(ios);
			
			// The second value counts hundredths. The words 3 and 25 give 3.25, and 3 and 5 give
			// 3.05, not 3.5.
			ret = wholeNum + (frac * .01);
		}
		catch (IOException e) {
			
		}
		
		return ret;
	}
	
	/**
	 * Puts a double by writing two Uint16's, the first one represents the whole
	 * part of a double and the second represents the fractional part.
	 * 
	 * @param 	val
	 * 			The double to write
	 * @param 	os
	 * 			The OutputStream to write to
	 */
	
	public static void PutDouble(double val, OutputStream os) {
		// Values are rounded to hundredths. Negative values floor, so -1.5 writes whole -2, sent
		// as 0xFFFE, and frac 50.
		long hundredths = Math.round(val * 100);
		int whole = (int) Math.floorDiv(hundredths, 100);
		int frac = (int) Math.floorMod(hundredths, 100);
		
		try {
			PutUint16(whole, os);
			PutUint16(frac, os);
	}
		catch (IOException e) {
			
		}
	}
	
	/**
	 * This method takes a string of 1's and 0's (bits) and pads zeros to the
	 * left of the string so that the required length is met. This enforces
	 * the specified uint size for bitstrings.
	 * 
	 * @param 	bitString
	 * 			A string of bits to be converted to a number.
	 * @param 	len
	 * 			The length of the Uint type that the bitString represents.
	 * @return 	String
	 */
	public static final String leftZeroPadString(String bitString, int len) {
		if (bitString.length() < len)
		{
			int numZeros = len - bitString.length();
			StringBuffer extraZeros = new StringBuffer();
			for (int i = 0; i < numZeros; i++)
			{
				extraZeros.append("0");
			}
			extraZeros.append(bitString);
			bitString = extraZeros.toString();
		}
		
		return bitString;
	}
	
	/**
	 * len must be 0 to 4, otherwise the array version throws IOException.
	 */
	public static final long GetVlUint(InputStream ips, int len)
		throws IOException
	{
		byte[] uIntBytes = new byte[len];
		new DataInputStream(ips).readFully(uIntBytes, 0, len);

		return GetVlUint(uIntBytes);
	}
	
	/**
	 * Returns a long that represents a variable-length Uint.
	 * 
	 * @param 	uIntBytes
	 * 			The big-endian bytes of the uInt, 0-4 in length
	 * 
	 * @return	long
	 * @throws IOException
	 */
	public static final long GetVlUint(byte[] uIntBytes) throws IOException
	{
		long val = 0L;
		// An empty uIntBytes gives zero
		if(uIntBytes.length == 0)
		{	
			val = 0;
		}
		// If the uIntBytes is length 1 return that one byte as the value
		else if(uIntBytes.length == 1)
		{
			val = (uIntBytes[0] & 0xFFL);
		}
		// Else if the uIntBytes is two in length get the Uint16 value
		else if(uIntBytes.length == 2) 
		{
			val = GetUint16(uIntBytes);
		}
		// Else if the uIntBytes is three in length get the Uint24 value
		else if(uIntBytes.length == 3)
		{
			val = GetUint24(uIntBytes);
		}
		// Else if the uIntBytes if four in length get the Uint32 value
		else if(uIntBytes.length == 4) 
		{
			val = GetUint32(uIntBytes);
		}
		else 
		{
			throw new IOException("The given uIntBytes must be 0-4 bytes in length.");
		}
		return val;
	}
	
	/**
	 * Will return a variable-length uint that has been converted from
	 * a long value.
	 * 
	 * @param val 
	 * 			The value that is being converted into a variable-length uint
	 *            
	 * @return 	ByteArrayOutputStream
	 * @throws IOException
	 */
	
	public static final ByteArrayOutputStream PutVlUint(long val) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Jump through the hoops of writing out the correct byte size
		if (val <= 0xFF)
		{	
			// Write out a single Byte
			os.write((int) val);
		}
		else if ((val > 0xFF) && (val <= 0xFFFF))
		{
		    // Write out a Uint16
			PutUint16((int) val, os);
		}
		else if ((val > 0xFFFF) && (val <= 0xFFFFFF))
		{
			// Write out a Uint24
			PutUint24((int) val, os);
			
		}
		else if((val > 0xFFFFFF) && (val <= 0xFFFFFFFFL))
		{
			// Write out a Uint32
			PutUint32(val, os);
		}
		return os;
		
	}	
	
	/**
	 * The UTF-16LE Encoder
	 * 
	 * @param input
	 * 			The string to encode as UTF-16LE
	 * @return byte[]
	 * @throws IOException
	 */
	public static final byte[] PutUtf16Le(String input) throws IOException
	{
		
		Charset csets = Charset.forName("UTF-16LE");
		ByteBuffer buf = csets.encode(input);
		
		byte[] convertedBytes = new byte[buf.capacity()];
		buf.get(convertedBytes);

		return convertedBytes;
	}
	
	/**
	 * The UTF-16LE decoder
	 * 
	 * @param ips
	 * @param len 
	 * 			the length of the string that is to be decoded	
	 * @return String
	 */
	public static final String GetUtf16Le(InputStream ips, int len) throws IOException
	{
		String ret = "";
		if(len > 0)
		{
			byte[] input = new byte[len];
			new DataInputStream(ips).readFully(input, 0, len);
			ret = GetUtf16Le(input);
		}
		return ret;
	}
	
	/**
	 * The UTF-16LE decoder
	 * 
	 * @param input
	 * @return String
	 * @throws IOException 
	 */
	public static final String GetUtf16Le(byte[] input) throws IOException
	{
		String ret = "";
		ByteBuffer buf = ByteBuffer.wrap(input);
		Charset csets = Charset.forName("UTF-16LE");
		CharBuffer charBuf = csets.decode(buf);
		ret = charBuf.toString();
		return ret;
	}
	
	/**
	 * Each char is cut to its low 8 bits.
	 */
	public static byte[] GetAscii(String s) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for(int i = 0; i < s.length(); i++)
		{
			os.write(s.charAt(i));
		}
		return os.toByteArray();
	}
	
	public static int GetChecksum8(byte[] buf) {
		int ret = 0;

		for (int i = 0; i < buf.length; i++)
		{
			ret += (buf[i] & 0xFF);
			ret &= 0xFF;
		}
		
		// Ones' complement of the byte sum mod 256. {0x01, 0x02} gives 0xFC, and an empty array
		// gives 0xFF.
		ret = (~ret) & 0xFF;
		
		return ret;
	}
	
	/**
	 * Sets the top slashSubnet bits of 32, so 24 gives 0xFFFFFF00 and 0 gives 0.
	 */
	public static long SlashSubnetToLong(int slashSubnet) {
		long ret = 0;
		
		for (long i = 0, shift = 31; i < slashSubnet; i++, shift--) {
			ret |= (1L << shift);
		}
		
		return ret;
	}
	
	/**
	 * Counts ones down from bit 31 and stops at the first zero, so 0xFFFFFF00 gives 24.
	 */
	public static int LongSubnetToSlash(long longSubnet) {
		int ret = 0;
		
		for (long i = 31; i >= 0; i--) {
			if ((1 << i & longSubnet) > 0) {
				ret++;
			} else {
				break;
			}
		}
		
		return ret;
	}
	
	public static int DotSubnetToSlash(String dotSubnet) {
		int leadOnes = 0;
		try {
			InetAddress a = InetAddress.getByName(dotSubnet);
			byte[] b = a.getAddress();
			boolean done = false;
			for (int i = 0; i < 4; i++) {
				for (int j = 7; j >= 0; j--) {
					if ((b[i] & (1 << j)) > 0) {
						leadOnes++; 
					} else {
						done = true;
						break;
					}
				}
				if (done) {
					break;
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return leadOnes;
	}
	
	public static int Fletcher16(byte[] buf, int start, int len) {
		return Fletcher16(buf, start, len, 0);
	}
	/**
	 * startingCsum continues a running sum across chunks, with sum1 in the low byte and sum2 in
	 * the high byte, the same layout as the result. For bytes {1, 2} from 0 the result is 0x0403.
	 */
	public static int Fletcher16(byte[] buf, int start, int len, int startingCsum) {
		int sum1 = (startingCsum & 0xFF);
		int sum2 = (startingCsum>> 8) & 0xFF;
		
		for (int i = 0; i< len; i++) {
			sum1 = (sum1 + (buf[start + i] & 0xFF)) % 255;
			sum2 = (sum2 + sum1) % 255;
		}
		return (sum2 <<8) | sum1;
		
	}
	
	/**
	 * Computes the two check bytes for a Fletcher16 sum, high byte c0 and low byte c1. For csum
	 * 0x0403, c0 is 248 and c1 is 4. Appending 248, 4 to the data 1, 2 makes Fletcher16 over all
	 * four bytes 0x0000.
	 */
	public static int Fletcher16Check(int csum) {
		int f0 = csum & 0xFF;
		int f1 = (csum >> 8) & 0xFF;
		int c0 = 255 - ((f0 + f1) % 255);
		int c1 = 255 - ((f0 + c0) % 255);
		return (c0 << 8) | c1;
		
	}
	
	/**
	 * Prints each sample string followed by its UTF-16LE bytes in hex.
	 */
	public static final void main(String[] args) {
		String[] strings = { "someone@mail.example",
							 "Where do you want to go to lunch today?" };
		
		for (String string : strings)
		{
			try {
				byte[] encodedString = PutUtf16Le(string);
				System.out.println(string);
				for (int i = 0; i < encodedString.length; i++) {
					int val = encodedString[i] & 0xFF;
						System.out.print(To2Hex(val) + " ");
				}
				System.out.println();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
	}
	
	private static byte[] intArrayToByteArray(int[] intArray) {
		byte[] byteArray = new byte[intArray.length];
		for (int i = 0; i < intArray.length; i++) {
			byteArray[i] = (byte)(intArray[i] & 0xFF);
		}
		return byteArray;
	}

}
