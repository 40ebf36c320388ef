/*
 * Dispatches encoding and decoding of the call union to the concrete wrapper chosen by the body
 * type byte. Encoding lets that wrapper build its body table in the shared builder and then wraps
 * the returned offset in a BaseCall table. Decoding builds the concrete wrapper from the typed
 * body and then stores the outer table in this class's own field. The type byte a message reports
 * must match the interface it implements, or the cast in the encoder fails.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.call;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IBaseCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ICallVoiceStateChange;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IJoinCall;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ILeaveCall;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

public abstract class BaseCall extends CmbMessage implements IBaseCall
{
	public static int EncodeFlatBuffer(IBaseCall theMsg, FlatBufferBuilder fb)
	{
		int offset = 0;
		int callBodyOffset = 0;
		// Whatever GetCallBodyType returns is written unchanged, even when no case matches and the
		// body offset stays 0.
		byte callBodyType = theMsg.GetCallBodyType();
		// body types: 1 Call, 2 CallRequest, 3 JoinCall, 4 LeaveCall, 5 CallVoiceStateChange
		switch(callBodyType)
		{
			case 1:
				callBodyOffset = Call.EncodeFlatBuffer((ICall) theMsg, fb);
				break;
			case 2:
				callBodyOffset = CallRequest.EncodeFlatBuffer((ICallRequest) theMsg, fb);
				break;
			case 3:
				callBodyOffset = JoinCall.EncodeFlatBuffer((IJoinCall) theMsg, fb);
				break;
			case 4:
				callBodyOffset = LeaveCall.EncodeFlatBuffer((ILeaveCall) theMsg, fb);
				break;
			case 5:
				callBodyOffset = CallVoiceStateChange.EncodeFlatBuffer((ICallVoiceStateChange) theMsg, fb);
				break;
			default:
				break;
		}  
		// The body must be finished before this call, because a FlatBuffers builder cannot start
		// one table while another is open.
		offset = com.zalvidor.adc.cmb.message.messages.raw.call.BaseCall.createBaseCall(fb, callBodyType, callBodyOffset); 
		return offset;  
	}
	
	public static BaseCall DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.call.BaseCall theMsg)
	{
		BaseCall output = null;
		// theMsg must be non-null; a type outside 1 to 5 leaves output null.
		switch (theMsg.callBodyType())
		{
			case 1:
				// callBody fills the fresh object passed in with the union member, and the cast
				// gives it its concrete raw type.
				output = Call.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.call.Call) 
					theMsg.callBody(new com.zalvidor.adc.cmb.message.messages.raw.call.Call()));
				break;
			case 2:
				output = CallRequest.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.call.CallRequest) 
					theMsg.callBody(new com.zalvidor.adc.cmb.message.messages.raw.call.CallRequest()));
				break;
			case 3:
				output = JoinCall.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.call.JoinCall) 
					theMsg.callBody(new com.zalvidor.adc.cmb.message.messages.raw.call.JoinCall()));
				break;
			case 4:
				output = LeaveCall.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.call.LeaveCall) 
					theMsg.callBody(new com.zalvidor.adc.cmb.message.messages.raw.call.LeaveCall()));
				break;
			case 5:
				output = CallVoiceStateChange.DecodeFlatBuffer((com.zalvidor.adc.cmb.message.messages.raw.call.CallVoiceStateChange) 
						theMsg.callBody(new com.zalvidor.adc.cmb.message.messages.raw.call.CallVoiceStateChange()));
				break;
			default:
				break;
		}
		if (output != null)
		{
			// This field is private to BaseCall, so the leaf wrapper keeps its own body table
			// while this one keeps the outer union table.
			output.theWrappedMsg = theMsg;
		}
		return output;  
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.call.BaseCall theWrappedMsg;

	protected BaseCall()
	{}

	@Override
	public ICmbMessage.Categories GetCategory() { return ICmbMessage.Categories.BASECALL; }
}
