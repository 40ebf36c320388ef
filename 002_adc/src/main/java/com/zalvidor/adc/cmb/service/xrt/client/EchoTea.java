/*
 * Encrypts or decrypts one 8-byte block with a 32-round TEA-style scheme keyed by the four ints in
 * KEY. Each method packs the first eight input bytes into two big-endian ints, runs the rounds,
 * and unpacks the result into a new 8-byte array; Decrypt runs Encrypt's rounds backwards. KEY and
 * DELTA are read on every call, so both sides must use the same values.
 */
package com.zalvidor.adc.cmb.service.xrt.client;

public class EchoTea
{
    // Constructor >>
    public EchoTea()
    {
        // Decrypt starts from the fixed constant 0xc6ef3720 rather than deriving it from this
        // field, so changing DELTA breaks decryption unless that constant is set to 32 times the
        // new value modulo 2^32.
        this.DELTA  = 0x9E3779B9;
        
        this.KEY    = new int[] 
        {
            0x00000000, 
            0x00000000, 
            0x00000000, 
            0x00000000
        };
    }
    // Constructor <<
    
    
    // Properties >>
    public int DELTA; 
    public int KEY[]; 
    // Properties <<

    
    // Public Methods >>
    public byte[] Encrypt(byte[] clear)
    {
        // The input must hold at least 8 bytes; a shorter array throws
        // ArrayIndexOutOfBoundsException, and any bytes after the eighth are ignored.
        int ret[] = new int[2]; 
        byte cret[] = new byte[8];
        int clrInt[] = new int[2];
        int i, j, shift, sum, y, z, key0, key1, key2, key3;
        
        sum  = 0;
        key0 = this.KEY[0];
        key1 = this.KEY[1];
        key2 = this.KEY[2];
        key3 = this.KEY[3];
        
        for (i = 0; i < 2; i++)
        {
            for (j = 0, shift = 24 ; j < 4 ; ++j, shift -= 8 )
            {
                // Packs bytes big-endian, so bytes 01 02 03 04 give 0x01020304; the & 0xFF stops a
                // negative byte from sign-extending over the higher bytes.
                clrInt[i] |= ((clear[j + i * 4] & 0xFF) << shift);
            }
        }
        
        y = clrInt[0];
        z = clrInt[1];
        
        for (i = 0 ; i < 0x20 ; i++)
        { 
            /* basic cycle start */ 
            sum += this.DELTA; 
            y += (((z << 4) + key0) ^ (z + sum) ^ ((z >>> 5) + key1)); 
            z += (((y << 4) + key2) ^ (y + sum) ^ ((y >>> 5) + key3)); 
            /* end cycle */ 
        } 
        
        ret[0] = y; 
        ret[1] = z;
        for (i = 0; i < 2; i++)
        {
            for (j = 0, shift = 24; j < 4; ++j,shift -= 8)
            {
                // The arithmetic >> may fill the top byte with sign bits, but the byte cast keeps
                // only the low 8 bits, so each output byte is correct.
                cret[j + i * 4] = (byte) (((ret[i]  & (0xFF << shift)) >> shift));
            }
        }
        
        return cret;
    }

    public byte[] Decrypt(byte[] clear)
    {
        int ret[] = new int[2]; 
        byte cret[] = new byte[8];
        int clrInt[] = new int[2];
        int i, j, shift, sum, y, z, key0, key1, key2, key3;
        
        // DELTA * 32, the sum reached at the end of encryption
        sum = 0xc6ef3720;
        key0 = this.KEY[0];
        key1 = this.KEY[1]; 
        key2 = this.KEY[2]; 
        key3 = this.KEY[3];

        for (i = 0; i < 2; i++)
        {
            for (j = 0, shift = 24 ; j < 4 ; ++j, shift -= 8 )
            {
                clrInt[i] |= ((clear[j + i * 4] & 0xFF) << shift);
            }
        }

        y = clrInt[0];
        z = clrInt[1];
        
        // The rounds run in reverse order: z is restored before y, and sum steps down after both,
        // mirroring Encrypt, where sum steps up first.
        for (i = 0 ; i < 0x20 ; i++)
        {
            /* basic cycle start */ 
            z -= (((y << 4) + key2) ^ (y + sum) ^ ((y >>> 5) + key3)); 
            y -= (((z << 4) + key0) ^ (z + sum) ^ ((z >>> 5) + key1)); 
            sum -= this.DELTA; 
            /* end cycle */ 
        } 

        ret[0] = y; 
        ret[1] = z;
        
        for (i = 0; i < 2; i++)
        {
            for (j = 0, shift = 24; j < 4; ++j,shift -= 8)
            {
                cret[j + i * 4] = (byte) (((ret[i]  & (0xFF << shift)) >> shift));
            }
        }
        
        return cret;
    }
    // Public Methods <<
} // class EchoTea
