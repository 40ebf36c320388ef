/*
 * An acknowledgement adds a success flag and a failure reason to the common header. Default
 * DoEquals and DoToString compare and print those two fields plus every header field, and
 * implementing classes can delegate their equals and toString to them.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.ack;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;
import java.util.UUID;

/***********************************************************************************************************************
 * IAckMessage - An acknowledgement of a sent message.
 **********************************************************************************************************************/
public interface IAckMessage extends IAcknowledgements {
	/**
	 * Matches OpCodes.ACKMESSAGE, which is 1.
	 */
	int OPCODE = 1;
	public default byte GetAckBodyType() { return 1; }
	
	boolean GetSuccess();
	FailureReasons GetReason();
  
	/**
	 * Metadata and body type are not compared; two acks with different metadata still count as
	 * equal.
	 */
	public default boolean DoEquals( Object rhs ) {
		boolean output = false;
		
		// A null or non-ack argument leaves output false, so the field checks below never run on
		// it.
		output = (null == rhs) ? output : rhs instanceof IAckMessage;
		
		if ( output ) {
			final IAckMessage other = (IAckMessage)rhs;
			
			output &= GetSuccess() == other.GetSuccess();
			output &= GetReason() == other.GetReason();
			// Arrays.equals compares address contents, so two separate arrays with the same bytes
			// count as equal, and two null arrays are equal as well.
			output &= Arrays.equals( GetSourceAddress(), other.GetSourceAddress() );
			output &= Arrays.equals( GetTargetAddress(), other.GetTargetAddress() );
			output &= GetIsResponse() == other.GetIsResponse();
			output &= GetOpCode() == other.GetOpCode();
			output &= GetMessageId() == other.GetMessageId();
			output &= GetBridgeId() == other.GetBridgeId();
			output &= GetIsEcho() == other.GetIsEcho();
		}
		
		return output;
	}
  
	public default String DoToString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append( "AckMessage" );
		sb.append( " | Success: " ).append( GetSuccess() );
		sb.append( " | Reason: " ).append( GetReason() );
		// Addresses are printed as UUIDs rather than raw bytes.
		final UUID sourceAddr = TUUID.Convert( GetSourceAddress() );
		sb.append( " | SourceAddress: " ).append( sourceAddr );
		final UUID targetAddr = TUUID.Convert( GetTargetAddress() );
		sb.append( " | TargetAddress: " ).append( targetAddr );
		sb.append( " | IsResponse: " ).append( GetIsResponse() );
		sb.append( " | OpCode: " ).append( GetOpCode() );
		sb.append( " | MessageId: " ).append( GetMessageId() );
		sb.append( " | BridgeId: " ).append( GetBridgeId() );
		sb.append( " | IsEcho: " ).append( GetIsEcho() );
		
		return sb.toString();
	}
}
