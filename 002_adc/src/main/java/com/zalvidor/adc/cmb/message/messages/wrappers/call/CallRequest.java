/*
 * Wraps a call request holding optional system info, a call type, source and target ids, attribute
 * flags and an optional call id string. The encoder builds the nested SystemInfo table and the
 * call id string before createCallRequest, because their offsets must exist when the table is
 * written. The decoder keeps the raw table, and each getter reads its field from it.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;

public class CallRequest extends BaseCall implements ICallRequest
{
	public static int EncodeFlatBuffer(ICallRequest theMsg,
	  FlatBufferBuilder fb)
	{
		int systemInfoOffset = 0;
		ISystemInfo systemInfo = theMsg.GetSystemInfo();
		if (systemInfo != null)
		{
			systemInfoOffset = SystemInfo.EncodeFlatBuffer(theMsg.GetSystemInfo(), fb);
		}
		int callIdOffset = 0;
		// A null call id is stored as offset 0, which leaves the string absent instead of writing
		// an empty one.
		if (theMsg.GetCallId() != null)
		{
			callIdOffset = fb.createString(theMsg.GetCallId());
		}
		int offset = com.zalvidor.adc.cmb.message.messages.raw.call.CallRequest.createCallRequest(fb,
		  systemInfoOffset,
		  (byte) theMsg.GetCallType().ordinal(),
		  theMsg.GetSourceId(),
		  theMsg.GetTargetId(),
		  theMsg.GetCallAttributes().GetVal(),
		  callIdOffset);
		return offset;
	}
	
	public static CallRequest DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.call.CallRequest theMsg)
	{
		CallRequest output = null;
		if (theMsg != null)
		{
			output = new CallRequest();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.call.CallRequest theWrappedMsg;
	
	private CallRequest()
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
	public int GetOpCode() { return 3; }
	
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.CALLREQUEST; }

	@Override
	public ISystemInfo GetSystemInfo() { return SystemInfo.DecodeFlatBuffer(theWrappedMsg.systemInfo()); }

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
