/*
 * Wraps a migration request body that carries no fields, with a fixed op code of 35. Encoding
 * writes an empty table, and decoding only attaches the raw body to a new wrapper.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.urmigration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IMigrationRequest;

public class MigrationRequest extends BaseUrMigration implements IMigrationRequest {

	private com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationRequest theWrappedMsg;

	/**
	 * Writes an empty table and never reads theMsg, so any IMigrationRequest encodes to the same
	 * bytes.
	 */
	public static int EncodeFlatBuffer( IMigrationRequest theMsg, FlatBufferBuilder fb )
	{
		// the request carries no fields
		com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationRequest.startMigrationRequest( fb );
		int offset = com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationRequest.endMigrationRequest( fb );
		return offset;
	}

	public static MigrationRequest DecodeFlatBuffer( com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationRequest theMsg )
	{
		MigrationRequest output = null;
		// A null raw body gives null, which BaseUrMigration.DecodeFlatBuffer passes on to its
		// caller.
		if ( theMsg != null ) {
			output = new MigrationRequest();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}

	/**
	 * Private, so instances come only from DecodeFlatBuffer and always have a raw body attached.
	 */
	private MigrationRequest() {
	}

	public int GetOpCode() { return 35; }
	public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.MIGRATIONREQUEST; }
	
	/**
	 * Equality and text form both come from the interface defaults.
	 */
	public boolean equals(Object rhs) { return DoEquals(rhs); }
	public String toString() { return DoToString(); }
}
