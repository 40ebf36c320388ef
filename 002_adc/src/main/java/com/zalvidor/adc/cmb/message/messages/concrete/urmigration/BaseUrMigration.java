/*
 * Abstract base for the upgrade-migration messages: it extends the shared CmbMessage base, fixes
 * the category for every subclass, and leaves each opcode to the concrete message classes.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.urmigration;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.urmigration.IBaseUrMigration;

/***********************************************************************************************************************
 * Base - Upgrade Migration class.
 **********************************************************************************************************************/
public abstract class BaseUrMigration extends CmbMessage implements IBaseUrMigration {
	/**
	 * Every migration message reports category BASEURMIGRATION, whose number is 10 in
	 * ICmbMessage.Categories.
	 */
	@Override
	public Categories GetCategory() {
		return Categories.BASEURMIGRATION;	
	}
}
