/*
 * Defines the system message that reports a LicenseState, an EnumCmbState and an optional
 * ICapMaxSystemInfo alongside the usual header. DoEquals compares the three payload values first
 * and then the header, and DoToString prints them in the same order.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface ILicenseStateBroadcast extends ISystem
{
	static final int OPCODE = 38;

	LicenseState GetState();
	EnumCmbState GetCmbState();
	ICapMaxSystemInfo GetCapMaxSystemInfo();

	//----- ISystem start
	default byte GetSystemBodyType(){
		 return 6;
	}
	//----- ISystem end

	//----- IEquatable start
		
	default boolean DoEquals(Object rhs) {
		if ((rhs == null) || !(rhs instanceof ILicenseStateBroadcast)) return false;
		
		boolean output = true;
		
		final ILicenseStateBroadcast other = (ILicenseStateBroadcast) rhs;
		
		// Enum constants are singletons, so == is enough; two null states also match.
		output &= (GetState() == other.GetState());
		output &= (GetCmbState() == other.GetCmbState());
		final ICapMaxSystemInfo lhsCapMaxSystemInfo = GetCapMaxSystemInfo();
		final ICapMaxSystemInfo rhsCapMaxSystemInfo = other.GetCapMaxSystemInfo();
		
		// Both null counts as equal and one null as unequal; only when both exist does the nested
		// equals decide, so equals is never called on null.
		output &= (lhsCapMaxSystemInfo == null) ? (rhsCapMaxSystemInfo == null) :
						(rhsCapMaxSystemInfo == null) ? false : lhsCapMaxSystemInfo.equals(rhsCapMaxSystemInfo);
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
		sb.append("LicenseStateBroadcast");
		sb.append(" | State: ").append(GetState());
		sb.append(" | CmbState: ").append(GetCmbState());
		// Uses the nested object's toString, so a null info prints as [null].
		sb.append(" | CapMaxSystemInfo: [").append(GetCapMaxSystemInfo()).append("]");
		// Addresses go through TUUID.Convert rather than printing the raw array.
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
