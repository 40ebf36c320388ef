/*
 * Base interface for call messages that fixes category number 3 and outer body type 6, and
 * requires an inner call body type.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.call;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

/***********************************************************************************************************************
 * IBaseCall - A call message.
 **********************************************************************************************************************/
public interface IBaseCall extends ICmbMessage {
	/**
	 * Matches Categories.BASECALL, which is 3.
	 */
	int CATEGORY = 3;
	public default byte GetBodyType() { return 6; }
	
	byte GetCallBodyType();
}
