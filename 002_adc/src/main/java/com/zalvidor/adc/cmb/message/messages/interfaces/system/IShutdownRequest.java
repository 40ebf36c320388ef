/*
 * Defines the shutdown-request system message, which carries a timeout beside the header; defaults
 * fix its opcode and system body type and give equality and text that put the timeout first.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IShutdownRequest extends ISystem
{
	static final int OPCODE = 40;

	/**
	 * Payload value; its unit is not fixed here, and DoEquals matches it exactly with ==.
	 */
	long GetTimeout();

	//----- ISystem start
	default byte GetSystemBodyType(){
		 // Sub-type 7, set apart from IShutdown's 2 so a request and a shutdown stay distinct.
		 return 7;
	}
	//----- ISystem end

	//----- IEquatable start
		
	default boolean DoEquals(Object rhs) {
		if ((rhs == null) || !(rhs instanceof IShutdownRequest)) return false;
		
		boolean output = true;
		
		final IShutdownRequest other = (IShutdownRequest) rhs;
		
		// Compared before the header; as with the other checks, a mismatch is ANDed in without
		// stopping later calls.
		output &= (GetTimeout() == other.GetTimeout());
		output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
		output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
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
		sb.append("ShutdownRequest");
		sb.append(" | Timeout: ").append(GetTimeout());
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
