/*
 * Migration request message that carries no fields of its own; it supplies only its opcode, and
 * equality and text form come from inherited helpers.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.urmigration;

import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IMigrationRequest;

/***********************************************************************************************************************
 * MigrationRequest message format.
 **********************************************************************************************************************/
public class MigrationRequest extends BaseUrMigration implements IMigrationRequest {	
	/**
	 * DoEquals and DoToString are inherited, not defined here, so field comparison and formatting
	 * depend on the base and interface chain.
	 */
	@Override
	public boolean equals(Object rhs) {
		return DoEquals(rhs);
	}
	
	@Override
	public String toString() {
		return DoToString();
	}
	
	/**
	 * Must equal OpCodes.MIGRATIONREQUEST.GetVal(), which is 35, so that GetOpCode and
	 * GetOpCodeEnum agree.
	 */
	@Override
	public int GetOpCode() {
		return 35;
	}
	
	@Override
	public OpCodes GetOpCodeEnum() {
		return OpCodes.MIGRATIONREQUEST;	
	}
}
