/*
 * Wraps the migration message union, whose type byte picks the concrete body: 1 is a
 * MigrationRequest and 2 is a MigrationStatus. EncodeFlatBuffer writes the chosen body first and
 * then the outer table that holds the type and the body offset. DecodeFlatBuffer switches on the
 * same byte, has the matching subclass build the wrapper from its raw body, and then attaches the
 * outer raw table to that wrapper.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.urmigration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IBaseUrMigration;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IMigrationRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IMigrationStatus;
import com.zalvidor.adc.cmb.message.messages.wrappers.CmbMessage;

public abstract class BaseUrMigration extends CmbMessage implements IBaseUrMigration {

	private com.zalvidor.adc.cmb.message.messages.raw.urmigration.BaseUrMigration theWrappedMsg;

	public static int EncodeFlatBuffer( IBaseUrMigration theMsg, FlatBufferBuilder fb )
	{
		// Stays 0 for any type other than 1 or 2, so the outer table is written with that type and
		// a zero body offset.
		int migrationBodyOffset = 0;
		byte migrationBodyType = theMsg.GetMigrationBodyType();
		// encode the concrete body selected by the union type
		switch ( migrationBodyType ) {
			case 1:
				// A type of 1 requires theMsg to implement IMigrationRequest, or the cast throws
				// ClassCastException; the same holds for type 2 and IMigrationStatus.
				migrationBodyOffset = MigrationRequest.EncodeFlatBuffer( (IMigrationRequest) theMsg, fb );
				break;
			case 2:
				migrationBodyOffset = MigrationStatus.EncodeFlatBuffer( (IMigrationStatus) theMsg, fb );
				break;
			default:
				break;
		}
		// Comes after the body because FlatBuffers needs a nested table finished before its parent
		// table starts.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.urmigration.BaseUrMigration.createBaseUrMigration( fb,
				migrationBodyType, migrationBodyOffset );
		return offset;
	}

	public static BaseUrMigration DecodeFlatBuffer( com.zalvidor.adc.cmb.message.messages.raw.urmigration.BaseUrMigration theMsg )
	{
		BaseUrMigration output = null;
		// An unknown type leaves output null, and the caller gets null back.
		switch ( theMsg.migrationBodyType() ) {
			case 1:
				output = MigrationRequest.DecodeFlatBuffer( (com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationRequest) theMsg.migrationBody( new com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationRequest() ) );
				break;
			case 2:
				output = MigrationStatus.DecodeFlatBuffer( (com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationStatus) theMsg.migrationBody( new com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationStatus() ) );
				break;
			default:
				break;
		}
		if ( output != null ) {
			// This field holds the outer table, while each subclass keeps its raw body in its own
			// separate private field.
			output.theWrappedMsg = theMsg;
		}
		return output;
	}
	
	/**
	 * Protected, so instances exist only as MigrationRequest or MigrationStatus.
	 */
	protected BaseUrMigration() {
	}
	
	public ICmbMessage.Categories GetCategory()
	{
		return ICmbMessage.Categories.BASEURMIGRATION;
	}
}
