/*
 * Reads and writes a call system record, either nested inside another table through a shared
 * builder or as a standalone byte array with its own root. The byte-array encoder finishes a
 * private builder and returns only the used bytes. The byte-array decoder reads the root table
 * back, so the two form a round trip. Unlike the message classes, this one extends no base class,
 * and its getters read from the wrapped raw table on each call.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

import java.nio.ByteBuffer;

public class CallSystemInfo implements ICallSystemInfo
{
	public static byte[] EncodeFlatBuffer(ICallSystemInfo theMsg)
	{
		// 512 is only the starting capacity; the builder grows as the record needs.
		FlatBufferBuilder fb = new FlatBufferBuilder(512);
		int offset = CallSystemInfo.EncodeFlatBuffer(theMsg, fb);
		// finish records the root table offset, which getRootAsCallSystemInfo later reads to
		// locate the record.
		fb.finish(offset);
		return fb.sizedByteArray();
	}
	public static int EncodeFlatBuffer(ICallSystemInfo theMsg,
	  FlatBufferBuilder fb)
	{
		int systemInfoOffset = 0;
		ISystemInfo systemInfo = theMsg.GetSystemInfo();
		if (systemInfo != null)
		{
			systemInfoOffset = SystemInfo.EncodeFlatBuffer(theMsg.GetSystemInfo(), fb);
		}
		byte[] ipAddress = theMsg.GetIpAddress();
		int ipAddressOffset = 0;
		if (ipAddress != null)
		{
			// flatbuffer vectors are built back to front
			fb.startVector(1, ipAddress.length, 1);
			// Adding from the last index makes the finished vector read in the original order. For
			// example, bytes {10,0,0,1} are added as 1,0,0,10 and read back as 10,0,0,1.
			for (int i = ipAddress.length - 1; i >= 0; i--)
			{
				fb.addByte(ipAddress[i]);
			}
			ipAddressOffset = fb.endVector();
		}
		int callIdOffset = 0;
		if (theMsg.GetCallId() != null)
		{
			callIdOffset = fb.createString(theMsg.GetCallId());
		}
		int offset = com.zalvidor.adc.cmb.message.messages.raw.call.CallSystemInfo.createCallSystemInfo(fb,
		  systemInfoOffset,
		  (byte) theMsg.GetState().ordinal(),
		  ipAddressOffset,
		  theMsg.GetInputPort(),
		  theMsg.GetOutputPort(),
		  callIdOffset,
		  theMsg.GetSourceId(),
		  theMsg.GetTargetId(),
		  theMsg.GetCallAttributes().GetVal());
		return offset;
	}
	
	public static CallSystemInfo DecodeFlatBuffer(byte[] data)
	{
		// ByteBuffer.wrap shares the array instead of copying it, so data must not change while
		// the returned wrapper is in use.
		ByteBuffer bb = ByteBuffer.wrap(data);
		com.zalvidor.adc.cmb.message.messages.raw.call.CallSystemInfo theMsg =
		  com.zalvidor.adc.cmb.message.messages.raw.call.CallSystemInfo.getRootAsCallSystemInfo(bb);
		return DecodeFlatBuffer(theMsg);
	}
	
	public static CallSystemInfo DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.call.CallSystemInfo theMsg)
	{
		CallSystemInfo output = null;
		if (theMsg != null)
		{
			output = new CallSystemInfo();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.call.CallSystemInfo theWrappedMsg;
	
	private CallSystemInfo()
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
	public ISystemInfo GetSystemInfo() { return SystemInfo.DecodeFlatBuffer(theWrappedMsg.systemInfo()); }

	@Override
	public EnumCallState GetState() { return EnumCallState.GetEnum(theWrappedMsg.state()); }

	@Override
	public byte[] GetIpAddress() {
		// Copies each byte out of the buffer into a fresh array, so callers can change the result
		// without touching the message.
		byte[] output = new byte[theWrappedMsg.ipAddressLength()];
		for (int i = 0; i < output.length; i++) 
		{
			output[i] = theWrappedMsg.ipAddress(i);
		}
		return output;
	}

	@Override
	public int GetInputPort() { return theWrappedMsg.inputPort(); }

	@Override
	public int GetOutputPort() { return theWrappedMsg.outputPort(); }

	@Override
	public String GetCallId() { return theWrappedMsg.callId(); }

	@Override
	public long GetSourceId() { return theWrappedMsg.sourceId(); }

	@Override
	public long GetTargetId() { return theWrappedMsg.targetId(); }

	@Override
	public FlagsCallAttributes GetCallAttributes() { return FlagsCallAttributes.GetFlags(theWrappedMsg.callAttributes()); }
}
