/*
 * Encodes any ILeaveCall into a FlatBuffers builder and wraps a parsed raw LeaveCall so its fields
 * can be read. It follows the same pattern as JoinCall but carries an optional reason string
 * instead of the address, ports and call id. Nested system info is encoded and decoded through
 * SystemInfo.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ILeaveCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

/***
 *	Wrapper class for the LeaveCall message from a RAW FlatBuffer message.
 */
public class LeaveCall extends BaseCall implements ILeaveCall
{
	public static int EncodeFlatBuffer(ILeaveCall theMsg, FlatBufferBuilder fb)
	{
		// System info and the reason string are built before createLeaveCall starts the parent
		// table; a zero offset means the field is absent.
		int systemInfoOffset = 0;
		ISystemInfo systemInfo = theMsg.GetSystemInfo();
		if(systemInfo != null)
		{
			systemInfoOffset = SystemInfo.EncodeFlatBuffer(theMsg.GetSystemInfo(), fb);
		}
		
		int reasonOffset = 0;
		if (theMsg.GetReason() != null)
		{
		  reasonOffset = fb.createString(theMsg.GetReason());
		}
		
		// The call type and state enums are written as their ordinal narrowed to a byte, and are
		// read back through GetEnum.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.call.LeaveCall.createLeaveCall(
			fb, 
			systemInfoOffset, 
			(byte)theMsg.GetCallType().ordinal(), 
			theMsg.GetSourceId(), 
			theMsg.GetTargetId(), 
			(byte)theMsg.GetState().ordinal(), 
			reasonOffset); 
		
		return offset;
	}
	
	public static LeaveCall DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.call.LeaveCall theMsg)
	{
		LeaveCall output = null;
		
		if(theMsg != null)
		{
			output = new LeaveCall();
			// The wrapper keeps the raw table instead of copying values, so the underlying buffer
			// must stay unchanged while the wrapper is in use. A null input returns null.
			output.theWrappedMsg = theMsg;
		}
		
		
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.call.LeaveCall theWrappedMsg;

	
	
	/***
	 * Private constructor.  Public users should call DecodeFlatBuffer.
	 */
	private LeaveCall()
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
		// Numeric form kept in step with the LEAVECALL value returned by GetOpCodeEnum.
		return 6;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.LEAVECALL;
	}

	@Override
	public ISystemInfo GetSystemInfo() {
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
	public String GetReason() {
		// Read from the buffer on each call; this is null when no reason was encoded.
		return theWrappedMsg.reason();
	}
}
