/*
 * Wraps a Call table holding the call type, state, attribute flags and optional source and target
 * system records. Encoding first writes each system record as a nested CallSystemInfo table, then
 * writes the Call table that points to them. The getters read the stored raw table lazily and
 * build a new CallSystemInfo wrapper on each call.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallState;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallSystemInfo;

public class Call extends BaseCall implements ICall
{
	public static int EncodeFlatBuffer(ICall theMsg,
	  FlatBufferBuilder fb)
	{
		int sourceSystemOffset = 0;
		ICallSystemInfo sourceSystem = theMsg.GetSourceSystem();
		// A null system leaves the offset at 0, so the field is left unset.
		if (sourceSystem != null)
		{
			sourceSystemOffset = CallSystemInfo.EncodeFlatBuffer(theMsg.GetSourceSystem(), fb);
		}
		int targetSystemOffset = 0;
		ICallSystemInfo targetSystem = theMsg.GetTargetSystem();
		if (targetSystem != null)
		{
			targetSystemOffset = CallSystemInfo.EncodeFlatBuffer(theMsg.GetTargetSystem(), fb);
		}
		// Enums are stored as byte ordinals and flags as their raw GetVal value, and the getters
		// below rebuild them with GetEnum and GetFlags. Because of the byte cast, each ordinal has
		// to stay within byte range.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.call.Call.createCall(fb, 
		  (byte) theMsg.GetCallType().ordinal(), 
		  (byte) theMsg.GetState().ordinal(), 
		  theMsg.GetCallAttributes().GetVal(),
		  sourceSystemOffset, 
		  targetSystemOffset);
		return offset;
	}
	
	public static Call DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.call.Call theMsg)
	{
		Call output = null;
		if (theMsg != null)
		{
			output = new Call();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.call.Call theWrappedMsg;
	
	private Call()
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
	public int GetOpCode() { return 2; }
	
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.CALL; }
	
	@Override
	public EnumCallType GetCallType() { return EnumCallType.GetEnum(theWrappedMsg.callType()); }
	
	@Override
	public EnumCallState GetState() { return EnumCallState.GetEnum(theWrappedMsg.state()); }

	@Override
	public FlagsCallAttributes GetCallAttributes() { return FlagsCallAttributes.GetFlags(theWrappedMsg.callAttributes()); }

	@Override
	public ICallSystemInfo GetSourceSystem() { return CallSystemInfo.DecodeFlatBuffer(theWrappedMsg.sourceSystem()); }

	@Override
	public ICallSystemInfo GetTargetSystem() { return CallSystemInfo.DecodeFlatBuffer(theWrappedMsg.targetSystem()); }
}
