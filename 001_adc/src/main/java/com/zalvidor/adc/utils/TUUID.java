/*
 * Holds a 16-byte identifier in a private array. Every method that reads or writes the array while
 * holding a lock synchronizes on the array itself. Convert maps between a java.util.UUID and these
 * bytes, most significant byte first. Decode and Encode move the raw 16 bytes over streams, and
 * toString prints them as uppercase hex groups. The no-argument constructor takes its value from
 * newUUID. Equality and hashing go by byte content.
 */
package com.zalvidor.adc.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class TUUID implements Comparable<TUUID>{
    public static final int ARRAY_SIZE = 16;

    private final byte[] val;


    /**
     * Both halves come from a single random UUID picked when the class is initialized, and they
     * stay fixed for the life of the class.
     */
    private static final long MSB;
    private static final long LSB;
    private static final AtomicLong count = new AtomicLong(0);

    public byte[] GetVal()
    {
    	byte[] ret = null;
    	synchronized(val)
    	{
    		ret = val.clone();
    	}
    	return ret;
    }
    public UUID ToUUID()
    {
    	return Convert(GetVal());
    }
    
    /**
     * Keeps the random high half and adds an increasing counter to the low half. With the starting
     * low half L, the calls return L+1, L+2 and so on. Long addition wraps on overflow.
     */
    public static UUID newUUID(){
        return new UUID(MSB, LSB + count.incrementAndGet());
    }
    
    /**
     * Calling any static method initializes the class, so this runs the static block that picks
     * the random base.
     */
    public static void Instantiate()
    {
    	
    }
    
    static
    {
    	UUID start = UUID.randomUUID();
        MSB = start.getMostSignificantBits();
        LSB = start.getLeastSignificantBits();
    }
    
    public TUUID()
    {
    	this(newUUID());
    }
    
    public TUUID(UUID clone)
    {
    	val = Convert(clone);
    }
    
    /**
     * Fills the array big-endian. For example, high bits 0x0102030405060708 give bytes 01 through
     * 08 in slots 0 to 7. The low bits fill slots 8 to 15 the same way.
     */
    public static byte[] Convert(UUID original)
    {
    	byte[] val = new byte[ARRAY_SIZE];
    	long msbs = original.getMostSignificantBits();
    	long lsbs = original.getLeastSignificantBits();
    	for(int i = 7; i >= 0; i-- )
    	{
    		val[i] = (byte) (msbs & 0xFF);
    		msbs >>=8;
    	}
    	
    	for(int i = 15; i >= 8; i-- )
    	{
    		val[i] = (byte) (lsbs & 0xFF);
    		lsbs >>=8;
    	}
    	return val;
    }
    
    /**
     * Reverses the other Convert. It returns null for a null array or any length other than 16.
     */
    public static UUID Convert(byte[] val)
    {
    	if(val == null || val.length != ARRAY_SIZE)
    	{
    		return null;
    	}
    	long msbs = 0;
    	long lsbs = 0;
    	
    	for(int i = 0; i < 8; i++)
    	{
    		msbs <<= 8;
    		msbs |= (val[i] & 0xFF);
    	}
    	
    	for(int i = 8; i < 16; i++)
    	{
    		lsbs <<= 8;
    		lsbs |= (val[i] & 0xFF);
    	}

    	return new UUID(msbs,lsbs);
    }
    
    public TUUID(TUUID clone)
    {
        val = clone.val.clone();
    }
    
    /**
     * An input of any other length is ignored, and the array keeps its default zero bytes.
     */
    public TUUID(byte[] val)
    {
        this.val = new byte[TUUID.ARRAY_SIZE];
        if(val.length == ARRAY_SIZE)
        {
            for(int i = 0; i < val.length; i++)
            {
                this.val[i] = val[i];
            }
        }
    }
    
    public TUUID(String hData)
    {
    	this(UUID.fromString(hData));
    }
    
    public void Decode(InputStream is) throws IOException
    {
    	synchronized (val) 
    	{
            // Reads until all 16 bytes arrive; end of stream first throws EOFException.
            new DataInputStream(is).readFully(val);
		}
    }

    
    public void Encode(OutputStream os) throws IOException
    {
        synchronized (val) 
        {
            os.write(val);
        }
    }

    /**
     * The shift cycles through 0, 8, 16 and 24 as i goes from 0 to 15, so every byte affects
     * different bits of the hash.
     */
    @Override
    public int hashCode()
    {
        int hash = 3571;
        synchronized (val) 
        {
            for(int i = 0; i < val.length; i++)
            {
                hash ^= (hash << (8 * i % 32)) + ((int)val[i] & 0xFF);
            }
        }
        return hash;
    }
    
    @Override
    public boolean equals(Object o)
    {
        boolean ret = false;
        synchronized (val) 
        {
            if(o instanceof TUUID)
            {
                byte[] oval = ((TUUID)o).val;
                ret = true;
                for(int i = 0; i < val.length; i++)
                {
                    if(val[i] != oval[i])
                    {
                        ret = false;
                        break;
                    }
                }
            }
        }
        return ret;
    }
    
    public void Copy(TUUID id)
    {
        synchronized (val) 
        {
            for(int i = 0; i < id.val.length; i++)
            {
                val[i] = id.val[i];
            }
        }
    }
    
    public TUUID Clone()
    {
    	return new TUUID(this);
    }
    
    /**
     * Prints the bytes in groups of 4, 2, 2, 2 and 6, which is the UUID text layout but in
     * uppercase.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        synchronized (val) 
        {
        	int count = 0;
        	for(int i = 0; i < 4; i++)
        	{
        		sb.append(String.format("%02x", (int)val[count++] & 0xFF ).toUpperCase());
        	}
        	sb.append("-");
        	for(int i = 0; i < 2; i++)
        	{
        		sb.append(String.format("%02x", (int)val[count++] & 0xFF ).toUpperCase());
        	}
        	sb.append("-");
        	for(int i = 0; i < 2; i++)
        	{
        		sb.append(String.format("%02x", (int)val[count++] & 0xFF ).toUpperCase());
        	}
        	sb.append("-");
        	for(int i = 0; i < 2; i++)
        	{
        		sb.append(String.format("%02x", (int)val[count++] & 0xFF ).toUpperCase());
        	}
        	sb.append("-");
        	for(int i = 0; i < 6; i++)
        	{
        		sb.append(String.format("%02x", (int)val[count++] & 0xFF ).toUpperCase());
        	}
        }
        return sb.toString();
    }
    
    /**
     * Compares bytes as signed values and returns the difference at the first mismatch. A byte of
     * 0x80 (-128) therefore sorts before 0x01.
     */
    @Override
    public int compareTo(TUUID arg0)
    {
    	for(int i = 0; i < ARRAY_SIZE; i++)
    	{
	    	if(val[i] != arg0.val[i])
	    	{
	    		return val[i] - arg0.val[i];
	    	}
    	}
    	
    	return 0;
    }
}
