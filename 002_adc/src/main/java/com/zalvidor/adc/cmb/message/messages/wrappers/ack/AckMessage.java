/*
 * Wraps an acknowledgement table read from a FlatBuffer and writes one from any IAckMessage.
 * Encoding stores the success flag and the ordinal of the failure reason. Decoding keeps the raw
 * table and reads each field from it on demand, so DecodeFlatBuffer must have supplied the table
 * before any getter runs.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.ack;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.FailureReasons;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAckMessage;

public class AckMessage extends Acknowledgements implements IAckMessage
{
	public static int EncodeFlatBuffer(IAckMessage theMsg,
	  FlatBufferBuilder fb)
	{
		// The reason is written as its ordinal, and GetReason turns it back into an enum through
		// FailureReasons.GetEnum.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.ack.AckMessage.createAckMessage(fb, theMsg.GetSuccess(),
		  theMsg.GetReason().ordinal());
		return offset;
	}
	
	public static AckMessage DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.ack.AckMessage theMsg)
	{
		AckMessage output = null;
		// A null table yields a null wrapper rather than an empty one.
		if (theMsg != null)
		{
			output = new AckMessage();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	private com.zalvidor.adc.cmb.message.messages.raw.ack.AckMessage theWrappedMsg;
	
	private AckMessage()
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
	public int GetOpCode() { return 1; }

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.ACKMESSAGE; }
	
	@Override
	public boolean GetSuccess() { return theWrappedMsg.success(); }
	
	@Override
	public FailureReasons GetReason() { return FailureReasons.GetEnum(theWrappedMsg.reason()); } 
}
