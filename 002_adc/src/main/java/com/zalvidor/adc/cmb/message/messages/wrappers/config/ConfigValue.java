/*
 * Wraps a pair made of a string field and a raw byte vector value, used as the data of set
 * requests and query responses. It can also stand alone as the root of its own buffer. The
 * byte-array encoder and decoder form a pair: the first finishes a buffer with this table at the
 * root, and the second reads that root back.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.IConfigValue;

import java.nio.ByteBuffer;

public class ConfigValue implements IConfigValue
{

	
	public static byte[] EncodeFlatBuffer(IConfigValue theMsg)
	{
		// 512 is only the starting capacity, and the builder grows when the data needs more room.
		FlatBufferBuilder fb = new FlatBufferBuilder(512);
		int offset = EncodeFlatBuffer(theMsg, fb);
		fb.finish(offset);
		// sizedByteArray returns only the written bytes, not the whole backing array.
		return fb.sizedByteArray();
	}
	
	public static int EncodeFlatBuffer(IConfigValue theMsg, FlatBufferBuilder fb)
	{
		// Fields
		int fieldOffset = 0;
		if (theMsg.GetField() != null)
		{
			fieldOffset = fb.createString(theMsg.GetField());
		}
		
		int valueOffset = 0;
		byte[] value = theMsg.GetValue();
		if (value != null)
		{
			// The arguments are element size 1, count value.length and alignment 1. For example,
			// value {1,2,3} is added as 3,2,1 and reads back as 1,2,3. An empty array still writes
			// an empty vector, which is distinct from null.
			fb.startVector(1, value.length, 1);
			// Vectors are built back to front, so add the bytes in reverse order.
			for (int i = value.length-1; i >= 0; i--)
			{
				fb.addByte(value[i]);
			}
			valueOffset = fb.endVector();
		}			

		// Definition
		int offset = com.zalvidor.adc.cmb.message.messages.raw.config.ConfigValue.createConfigValue(fb, fieldOffset, valueOffset);

		return offset;
	}

	/**
	 * Expects bytes whose root is a ConfigValue table, such as the output of the single-argument
	 * encoder.
	 */
	public static ConfigValue DecodeFlatBuffer(byte[] data)
	{
		ByteBuffer bb = ByteBuffer.wrap(data);
		com.zalvidor.adc.cmb.message.messages.raw.config.ConfigValue theMsg = com.zalvidor.adc.cmb.message.messages.raw.config.ConfigValue.getRootAsConfigValue(bb);
		return DecodeFlatBuffer(theMsg);
	}

	public static ConfigValue DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.config.ConfigValue theMsg)
	{
		ConfigValue output = null;
		
		if (theMsg != null)
		{
			output = new ConfigValue();
			output.theWrappedMsg = theMsg;
		}
		
		return output;
	}
	
	
	private com.zalvidor.adc.cmb.message.messages.raw.config.ConfigValue theWrappedMsg;
	
	private ConfigValue()
	{
		
	}


	@Override
	public boolean equals(Object rhs) {
		return DoEquals(rhs);
	}

	@Override
	public String toString() {
		return DoToString();
	}


	@Override
	public java.lang.String GetField()
	{
		return theWrappedMsg.field();
	}

	// Vector Type
	@Override 
	public byte[] GetValue ()
	{

		  // Copies the bytes one by one into a new array, so a caller can change the result
		  // without touching the buffer.
		  byte[] output = new byte[theWrappedMsg.valueLength()];
		  for (int i = 0; i < output.length; i++) 
		  {
		    output[i] = theWrappedMsg.value(i);
		  }
		  return output;
	}
}
