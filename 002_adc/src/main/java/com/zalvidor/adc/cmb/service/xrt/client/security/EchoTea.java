/*
 * Reverses TEA encryption on one 64-bit block. It packs eight big-endian bytes into two 32-bit
 * words, runs 32 inverse rounds with the four KEY words, and writes the result back out as eight
 * big-endian bytes.
 */
package com.zalvidor.adc.cmb.service.xrt.client.security;

public class EchoTea
{
	public int DELTA = (int) 0x9E3779B9;
	public int[] KEY = { 0x00000000, 0x00000000, 0x00000000,
						0x00000000 };

	public EchoTea()
	{}

	public byte[] Decrypt(byte[] clear)
	{
		// Miscellaneous variables
		int y;
		int z;
		int delta = DELTA;
		int sum = (int) 0xC6EF3720; // delta * 32

		// Temporary data storage
		int[] ret = new int[2];
		byte[] cret = new byte[8];
		int[] clrInt = new int[2];

		// TEA key words
		int i;
		int a = KEY[0];
		int b = KEY[1];
		int c = KEY[2];
		int d = KEY[3];
		
		// Convert clear to integer array
		for (i=0; i<2; i++)
		{
			// Only the first eight bytes are read, and an array shorter than eight throws
			// ArrayIndexOutOfBoundsException.
			for (int j=0, shift=24; j<4; j++, shift-=8) {
	            clrInt[i] |= (clear[j+(i*4)] & 0xff) << shift;
	        }
		}

		// Decryption starts
		y = clrInt[0];
		z = clrInt[1];

		// start cycle
		for (i = 0; i < 32; i++)
		{
			// Each round undoes an encryption round in reverse order: z is restored before y, and
			// sum steps down by DELTA until it reaches zero after round 32.
			z -= ((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d);
			y -= ((z << 4) + a) ^ (z + sum) ^ ((z >>> 5) + b);
			sum -= delta;
		}
		
		// Ending
		ret[0] = y;
		ret[1] = z;
				
		// Convert back to byte[]
		for (i=0; i<2; i++)
		{
			for (int j=0, shift=24; j<4; j++, shift-=8) {
	            cret[j+(i*4)] = (byte)( ((int)ret[i] & (0xFF << shift)) >> shift);
	        }
		}

		return cret;
	}
}
