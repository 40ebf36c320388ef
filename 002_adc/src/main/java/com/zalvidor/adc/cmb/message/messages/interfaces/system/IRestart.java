/*
 * Defines the restart system message, with no payload beyond the header; it fixes the opcode and
 * system body type and gives default field-wise equality and a pipe-separated text form.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IRestart extends ISystem
{
	static final int OPCODE = 30;

	//----- ISystem start
	default byte GetSystemBodyType(){
		 // System sub-type 1; the outer body type from ISystem stays 3.
		 return 1;
	}
	//----- ISystem end

	//----- IEquatable start
		
	default boolean DoEquals(Object rhs) {
		if ((rhs == null) || !(rhs instanceof IRestart)) return false;
		
		boolean output = true;
		
		// The cast cannot fail, since instanceof already passed.
		final IRestart other = (IRestart) rhs;
		
		output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
		output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
		// IsEcho and IsResponse flags take part, so echoed or reply copies differ from the
		// original.
		output &= (GetIsResponse() == other.GetIsResponse());
		output &= (GetOpCode() == other.GetOpCode());
		output &= (GetMessageId() == other.GetMessageId());
		output &= (GetBridgeId() == other.GetBridgeId());
		output &= (GetIsEcho() == other.GetIsEcho());
		return output;
	}
	//----- IEquatable end

	//----- IToString start
	
	default String DoToString() {
		StringBuilder sb = new StringBuilder();
		// The label starts the line so logs show which message kind follows.
		sb.append("Restart");
		sb.append(" | SourceAddress: ").append(TUUID.Convert(GetSourceAddress()));
		sb.append(" | TargetAddress: ").append(TUUID.Convert(GetTargetAddress()));
		sb.append(" | IsResponse: ").append(GetIsResponse());
		sb.append(" | OpCode: ").append(GetOpCode());
		sb.append(" | MessageId: ").append(GetMessageId());
		sb.append(" | BridgeId: ").append(GetBridgeId());
		sb.append(" | IsEcho: ").append(GetIsEcho());
		return sb.toString();
	}
	//----- IToString end

}
