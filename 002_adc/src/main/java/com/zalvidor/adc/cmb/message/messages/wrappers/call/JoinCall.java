/*
 * Converts join-call messages between the IJoinCall interface and FlatBuffers. EncodeFlatBuffer
 * writes any IJoinCall into a caller-supplied builder and returns the table offset.
 * DecodeFlatBuffer wraps an already-parsed raw JoinCall, and each getter then reads straight from
 * its buffer when called. Nested system info goes through SystemInfo in both directions. All
 * strings, vectors and sub-tables are created before the JoinCall table itself, because
 * FlatBuffers cannot build a child object while a parent table is in progress.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IJoinCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

/***
 *	Wrapper class for the JoinCall message from a RAW FlatBuffer message.
 */
public class JoinCall extends BaseCall implements IJoinCall
{

	public static int EncodeFlatBuffer(IJoinCall theMsg, FlatBufferBuilder fb)
	{
		// A zero offset marks the field as absent; it stays zero when the message has no system
		// info.
		int systemInfoOffset = 0;
		ISystemInfo systemInfo = theMsg.GetSystemInfo();
		if(systemInfo != null)
		{
			systemInfoOffset = SystemInfo.EncodeFlatBuffer(theMsg.GetSystemInfo(), fb);
		}
		
		//IP Address
		byte[]ipAddress = theMsg.GetIpAddress();
		int ipAddressOffset = 0;
		if(ipAddress != null)
		{
			// Elements are one byte with one-byte alignment. The builder fills vectors from the
			// back, so the loop adds bytes last to first to keep their stored order; for example,
			// {7,8,9} is added as 9, 8, 7.
			fb.startVector(1, ipAddress.length, 1);
			
			//Populate the vector
			for (int i = ipAddress.length - 1; i >= 0; --i) {
			    fb.addByte(ipAddress[i]);
			}
			
			ipAddressOffset = fb.endVector();
		}
	
		int callIdOffset = 0;
		if (theMsg.GetCallId() != null)
		{
		  callIdOffset = fb.createString(theMsg.GetCallId());
		}
		
		// Every child offset exists by now, so the table can be started here. The enums are stored
		// as their ordinal narrowed to a byte.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.call.JoinCall.createJoinCall(
			fb, 
			systemInfoOffset, 
			(byte)theMsg.GetCallType().ordinal(), 
			theMsg.GetSourceId(), 
			theMsg.GetTargetId(), 
			(byte)theMsg.GetState().ordinal(), 
			ipAddressOffset, 
			theMsg.GetInputPort(), 
			theMsg.GetOutputPort(), 
			callIdOffset); 
		
		return offset;
	}
	
	public static JoinCall DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.call.JoinCall theMsg)
	{
		JoinCall output = null;
		
		if(theMsg != null)
		{
			output = new JoinCall();
			// Keeps the raw table rather than copying its fields; a null input gives a null
			// result.
			output.theWrappedMsg = theMsg;
		}
		
		
		return output;
	}
	
	/**
	 * The raw table that every getter reads from; only DecodeFlatBuffer sets it.
	 */
	private com.zalvidor.adc.cmb.message.messages.raw.call.JoinCall theWrappedMsg;

	
	
	/***
	 * Private constructor.  Public users should call DecodeFlatBuffer.
	 */
	private JoinCall()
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
	public int GetOpCode() {
		// Numeric form kept in step with the JOINCALL value returned by GetOpCodeEnum.
		return 5;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.JOINCALL;
	}

	
	@Override
	public ISystemInfo GetSystemInfo() {
		// Builds a new wrapper on each call, and returns null when the raw table holds no system
		// info, because DecodeFlatBuffer maps null to null.
		return SystemInfo.DecodeFlatBuffer(theWrappedMsg.systemInfo());
	}

	@Override
	public EnumCallType GetCallType() {
		return EnumCallType.GetEnum(theWrappedMsg.callType());
	}

	@Override
	public long GetSourceId() {
		return theWrappedMsg.sourceId();
	}

	@Override
	public long GetTargetId() {
		return theWrappedMsg.targetId();
	}

	@Override
	public EnumCallState GetState() {
		return EnumCallState.GetEnum(theWrappedMsg.state());
	}

	@Override
	public byte[] GetIpAddress() {
		// Copies the vector byte by byte into a fresh array. With no address stored the length is
		// 0, so this returns an empty array, never null.
		byte []output = new byte[theWrappedMsg.ipAddressLength()];
		
		for(int i=0; i<output.length; i++)
		{
			output[i] = theWrappedMsg.ipAddress(i);
		}

		return output;
	}

	@Override
	public int GetInputPort() {
		return theWrappedMsg.inputPort();
	}

	@Override
	public int GetOutputPort() {
		return theWrappedMsg.outputPort();
	}

	@Override
	public String GetCallId() {
		return theWrappedMsg.callId();
	}
}
