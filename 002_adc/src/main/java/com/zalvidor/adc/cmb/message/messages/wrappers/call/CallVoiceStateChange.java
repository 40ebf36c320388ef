/*
 * Wraps a voice state change for a call, which has the same fields as a call request: optional
 * system info, call type, source and target ids, attribute flags and an optional call id. Encoding
 * builds the nested system info and the call id string first, then the table that references them.
 * Decoding wraps the raw table and reads fields from it on demand.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

public class CallVoiceStateChange extends BaseCall implements ICallVoiceStateChange
{
	public static int EncodeFlatBuffer(ICallVoiceStateChange theMsg,
	  FlatBufferBuilder fb)
	{
		int systemInfoOffset = 0;
		// A null system info leaves its offset at 0, so the field is not written.
		ISystemInfo systemInfo = theMsg.GetSystemInfo();
		if (systemInfo != null)
		{
			systemInfoOffset = SystemInfo.EncodeFlatBuffer(theMsg.GetSystemInfo(), fb);
		}
		int callIdOffset = 0;
		if (theMsg.GetCallId() != null)
		{
			// The call id string has to be written before the table starts, because FlatBuffers
			// cannot nest a string inside an open table.
			callIdOffset = fb.createString(theMsg.GetCallId());
		}
		int offset = com.zalvidor.adc.cmb.message.messages.raw.call.CallVoiceStateChange.createCallVoiceStateChange(fb,
		  systemInfoOffset,
		  (byte) theMsg.GetCallType().ordinal(),
		  theMsg.GetSourceId(),
		  theMsg.GetTargetId(),
		  theMsg.GetCallAttributes().GetVal(),
		  callIdOffset);
		return offset;
	}
	
	public static CallVoiceStateChange DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.call.CallVoiceStateChange theMsg)
	{
		CallVoiceStateChange output = null;
		if (theMsg != null)
		{
			output = new CallVoiceStateChange();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.call.CallVoiceStateChange theWrappedMsg;
	
	private CallVoiceStateChange()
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
	public int GetOpCode() { return 4; }

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.CALLVOICESTATECHANGE; }
	
	@Override
	public ISystemInfo GetSystemInfo() { return SystemInfo.DecodeFlatBuffer(theWrappedMsg.systemInfo()); }

	/**
	 * Decoding relies on GetEnum mapping the stored byte back to the ordinal the encoder wrote.
	 */
	@Override
	public EnumCallType GetCallType() { return EnumCallType.GetEnum(theWrappedMsg.callType()); }

	@Override
	public long GetSourceId() { return theWrappedMsg.sourceId(); }

	@Override
	public long GetTargetId() { return theWrappedMsg.targetId(); }

	@Override
	public FlagsCallAttributes GetCallAttributes() { return FlagsCallAttributes.GetFlags(theWrappedMsg.callAttributes()); }

	@Override
	public String GetCallId() { return theWrappedMsg.callId(); }
}
