/*
 * Wraps a migration status body that holds a state, a result, a percent complete and two file
 * paths. Encoding creates the path strings first and then the table that stores both enums as
 * ordinal bytes. Getters read the attached raw table on every call and convert the bytes back
 * through GetEnum.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.urmigration;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumResult;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumState;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IMigrationStatus;

public class MigrationStatus extends BaseUrMigration implements IMigrationStatus {

	private com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationStatus theWrappedMsg;

	public static int EncodeFlatBuffer( IMigrationStatus theMsg, FlatBufferBuilder fb )
	{
		// strings must be created before the table
		int suFilePathOffset = 0;
		// A null path leaves its offset at 0 instead of creating a string.
		if ( theMsg.GetSuFilePath() != null ) {
			suFilePathOffset = fb.createString( theMsg.GetSuFilePath() );
		}
		int groupFilePathOffset = 0;
		if ( theMsg.GetGroupFilePath() != null ) {
			groupFilePathOffset = fb.createString( theMsg.GetGroupFilePath() );
		}
		// GetState and GetResult must be non-null, since ordinal() on null throws
		// NullPointerException; each ordinal is narrowed to a byte.
		int offset = com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationStatus.createMigrationStatus( fb,
				(byte) theMsg.GetState().ordinal(), (byte) theMsg.GetResult().ordinal(), theMsg.GetPercentComplete(),
				suFilePathOffset, groupFilePathOffset );
		return offset;
	}

	public static MigrationStatus DecodeFlatBuffer( com.zalvidor.adc.cmb.message.messages.raw.urmigration.MigrationStatus theMsg )
	{
		MigrationStatus output = null;
		// A null raw body yields null instead of an empty wrapper.
		if ( theMsg != null ) {
			output = new MigrationStatus();
			output.theWrappedMsg = theMsg;
		}
		return output;
	}

	/**
	 * Private, so theWrappedMsg is always set before any getter runs.
	 */
	private MigrationStatus() {
	}

	public int GetOpCode() { return 37; }
	public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.MIGRATIONSTATUS; }
	
	public boolean equals(Object rhs) { return DoEquals(rhs); }
	public String toString() { return DoToString(); }

	@Override
	public EnumState GetState() { return EnumState.GetEnum(theWrappedMsg.state()); }

	@Override
	public EnumResult GetResult() { return EnumResult.GetEnum(theWrappedMsg.result()); }

	@Override
	public int GetPercentComplete() { return theWrappedMsg.percentComplete(); }

	@Override
	public String GetSuFilePath() { return theWrappedMsg.suFilePath(); }

	@Override
	public String GetGroupFilePath() { return theWrappedMsg.groupFilePath(); }
}
