/*
 * Defines a ping system message with no fields beyond the header, fixing its opcode and system
 * body type and supplying default equality and a text form.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IPing extends ISystem
{
	static final int OPCODE = 29;

	//----- ISystem start
	default byte GetSystemBodyType(){
		 // Equal to the 3 that ISystem's GetBodyType returns, yet a separate value: this one picks
		 // the kind within the system group.
		 return 3;
	}
	//----- ISystem end

	//----- IEquatable start
		
	default boolean DoEquals(Object rhs) {
		if ((rhs == null) || !(rhs instanceof IPing)) return false;
		
		boolean output = true;
		
		final IPing other = (IPing) rhs;
		
		// Source and target arrays are matched by content, element by element.
		output &= Arrays.equals(GetSourceAddress(), other.GetSourceAddress());
		output &= Arrays.equals(GetTargetAddress(), other.GetTargetAddress());
		// IsResponse is compared, so a ping and its reply with otherwise equal fields are unequal.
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
		sb.append("Ping");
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
