/*
 * Converts system descriptions between ISystemInfo and FlatBuffers. The byte-array overloads
 * produce or read a standalone finished buffer; the builder overload writes a table nested inside
 * a caller's builder, which is how JoinCall and LeaveCall use it. Decoded instances wrap the raw
 * table and read each field from it when asked.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumSystemType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

import java.nio.ByteBuffer;

/***
 *	Wrapper class for the SystemInfo message from a RAW FlatBuffer message.
 */
public class SystemInfo implements ISystemInfo
{
	public static byte[] EncodeFlatBuffer(ISystemInfo theMsg)
	{
		// 512 is only the starting capacity, and the builder grows as needed. finish marks the
		// table as root so getRootAsSystemInfo can locate it, and sizedByteArray returns just the
		// bytes in use.
		FlatBufferBuilder fb = new FlatBufferBuilder(512);
		int offset = EncodeFlatBuffer(theMsg, fb);
		fb.finish(offset);
		
		return fb.sizedByteArray();
	}
	
	public static int EncodeFlatBuffer(ISystemInfo theMsg, FlatBufferBuilder fb)
	{
		int systemIdOffset = 0;
		// The system id string must exist before the SystemInfo table is started; zero means
		// absent.
		if (theMsg.GetSystemId() != null)
		{
		  systemIdOffset = fb.createString(theMsg.GetSystemId());
		}
		
		int offset = com.zalvidor.adc.cmb.message.messages.raw.call.SystemInfo.createSystemInfo(
			fb, 
			theMsg.GetSystemKey(), 
			systemIdOffset, 
			theMsg.GetNetworkId(), 
			(byte)theMsg.GetSystemType().ordinal());
		
		return offset;
	}
	
	public static SystemInfo DecodeFlatBuffer(byte[] msgData)
	{
		// wrap shares the caller's array without copying, so later changes to msgData show through
		// the wrapper.
		ByteBuffer bb = ByteBuffer.wrap(msgData);
		com.zalvidor.adc.cmb.message.messages.raw.call.SystemInfo theMsg = com.zalvidor.adc.cmb.message.messages.raw.call.SystemInfo.getRootAsSystemInfo(bb);
		return DecodeFlatBuffer(theMsg);
	}
	
	public static SystemInfo DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.call.SystemInfo theMsg)
	{
		SystemInfo output = null;
		
		if(theMsg != null)
		{
			output = new SystemInfo();
			// A null raw table, such as an absent nested field, yields null rather than an empty
			// wrapper.
			output.theWrappedMsg = theMsg;
		}
		
		
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.call.SystemInfo theWrappedMsg;

	
	
	/***
	 * Private constructor.  Public users should call DecodeFlatBuffer.
	 */
	private SystemInfo()
	{
		
	}
	

	/*
	 * Overrides the equals method.
	 */
	@Override
	public boolean equals(Object rhs)
	{
		return DoEquals(rhs);
	}

	/*
	 * Overrides the toString method.
	 */
	@Override
	public String toString()
	{
		return DoToString();
	}
	
	
	@Override
	public long GetSystemKey() {
		return theWrappedMsg.systemKey();
	}

	@Override
	public String GetSystemId() {
		return theWrappedMsg.systemId();
	}

	@Override
	public long GetNetworkId() {
		return theWrappedMsg.networkId();
	}

	@Override
	public EnumSystemType GetSystemType() {
		return EnumSystemType.GetEnum(theWrappedMsg.systemType());
	}
}
