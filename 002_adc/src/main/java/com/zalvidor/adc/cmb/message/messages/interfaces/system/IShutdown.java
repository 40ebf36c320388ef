/*
 * Defines the shutdown system message, whose one payload value is a kill-process flag; defaults
 * give its opcode, system body type, field-wise equality and a text form that lists the flag
 * before the header.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.system;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;

public interface IShutdown extends ISystem
{
	static final int OPCODE = 31;

	/**
	 * Payload flag; DoEquals and DoToString both handle it before the header values.
	 */
	boolean GetKillProcess();

	//----- ISystem start
	default byte GetSystemBodyType(){
		 return 2;
	}
	//----- ISystem end

	//----- IEquatable start
		
	default boolean DoEquals(Object rhs) {
		if ((rhs == null) || !(rhs instanceof IShutdown)) return false;
		
		boolean output = true;
		
		final IShutdown other = (IShutdown) rhs;
		
		// Two shutdowns that differ only in this flag are unequal.
		output &= (GetKillProcess() == other.GetKillProcess());
		// Address arrays compare by content; both null is a match.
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
		sb.append("Shutdown");
		// The boolean prints as true or false.
		sb.append(" | KillProcess: ").append(GetKillProcess());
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
