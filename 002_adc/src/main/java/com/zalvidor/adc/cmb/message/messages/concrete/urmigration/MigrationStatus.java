/*
 * Migration status message that carries a state, a result, a percent-complete value and two file
 * paths, each set through a setter and read through a getter. Both enum fields start at a default
 * value and are never returned as null.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.urmigration;

import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumResult;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.EnumState;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IMigrationStatus;

/***********************************************************************************************************************
 * Migration Status message format.
 **********************************************************************************************************************/
public class MigrationStatus extends BaseUrMigration implements IMigrationStatus  {
	
	@Override
	public boolean equals(Object rhs) {
		return DoEquals(rhs);
	}
	
	@Override
	public String toString() {
		return DoToString();
	}
	
	@Override
	public int GetOpCode() {
		// Must equal OpCodes.MIGRATIONSTATUS.GetVal(), which is 37.
		return 37;
	}
	
	@Override
	public OpCodes GetOpCodeEnum() {
		return OpCodes.MIGRATIONSTATUS;		
	}

	/**
	 * Starts as Unknown, so a message that never had SetState called still reports a usable state.
	 */
	private EnumState state = EnumState.Unknown;
	public void SetState(EnumState arg) {
		// The assert only runs when assertions are enabled; without them a null is stored and
		// GetState masks it.
		assert arg != null : "We don't support setting enums to null on messages!";
		state = arg;
	}
  
	@Override
	public EnumState GetState() {
		// Maps a stored null back to Unknown, so callers never get null.
		return state == null ? EnumState.Unknown : state;
	}
    
	/**
	 * Starts as Unset; GetResult treats a stored null the same way.
	 */
	private EnumResult result = EnumResult.Unset;   
	/**
	 * No range check is made, so any int, including negatives or values above 100, is stored as
	 * given.
	 */
	private int percentComplete;
	/**
	 * Both paths stay null until their setters are called, and the getters return null in that
	 * case.
	 */
	private String suFilePath;
	private String groupFilePath;
	
	public void SetResult(EnumResult arg) {
		assert arg != null : "We don't support setting enums to null on messages!";
		result = arg;
	}
  
	@Override
	public EnumResult GetResult() {
		return result == null ? EnumResult.Unset : result;
	}
  
	public void SetPercentComplete(int arg) {
		percentComplete = arg;
	}
  
	@Override
	public int GetPercentComplete() {
		return percentComplete;
	}
  
	public void SetSuFilePath(String arg) {
		suFilePath = arg;
	}
  
	@Override
	public String GetSuFilePath() {
		return suFilePath;
	}
  
	public void SetGroupFilePath(String arg) {
		groupFilePath = arg;
	}
  
	@Override
	public String GetGroupFilePath() {
		return groupFilePath;
	}
}
