/*
 * Defines a system message that adds no fields of its own, fixing its opcode and system body type
 * and giving default equality and text built from the inherited header getters.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IHello extends ISystem
{
	static final int OPCODE = 28;

	//----- ISystem start
	default byte GetSystemBodyType(){
		 // Sub-type within the system category; the outer body type stays 3 from ISystem.
		 return 4;
	}
	//----- ISystem end

	//----- IEquatable start
		
	default boolean DoEquals(Object rhs) {
		if ((rhs == null) || !(rhs instanceof IHello)) return false;
		
		// Checks are ANDed with &=, so every getter runs even after a mismatch.
		boolean output = true;
		
		final IHello other = (IHello) rhs;
		
		// Addresses are arrays, so Arrays.equals compares contents; two nulls count as equal.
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
		sb.append("Hello");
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
