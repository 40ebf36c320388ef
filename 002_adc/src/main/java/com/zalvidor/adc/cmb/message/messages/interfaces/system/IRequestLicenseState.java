/*
 * Defines the system message that asks for license state; it carries only header fields and
 * supplies its opcode, system body type, equality and text form.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IRequestLicenseState extends ISystem
{
	static final int OPCODE = 39;

	//----- ISystem start
	default byte GetSystemBodyType(){
		 // Differs from ILicenseStateBroadcast's 6, so the two license messages stay distinct
		 // within the system category.
		 return 5;
	}
	//----- ISystem end

	//----- IEquatable start
		
	default boolean DoEquals(Object rhs) {
		// Only objects implementing IRequestLicenseState can match; a ping with the same header is
		// unequal because instanceof fails.
		if ((rhs == null) || !(rhs instanceof IRequestLicenseState)) return false;
		
		boolean output = true;
		
		final IRequestLicenseState other = (IRequestLicenseState) rhs;
		
		// Arrays.equals treats two null addresses as equal and one null as unequal.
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
		// Fields follow the type name, joined by " | ", in the order DoEquals checks them.
		StringBuilder sb = new StringBuilder();
		sb.append("RequestLicenseState");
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
