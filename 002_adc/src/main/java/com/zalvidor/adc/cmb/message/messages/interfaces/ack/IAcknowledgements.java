/*
 * Base interface for acknowledgement messages that fixes category number 2 and outer body type 1,
 * and requires an inner ack body type that IAckMessage supplies.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.ack;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

/***********************************************************************************************************************
 * IAcknowledgements - Base acknowledgement class.
 **********************************************************************************************************************/
public interface IAcknowledgements extends ICmbMessage {
	/**
	 * Matches Categories.ACKNOWLEDGEMENTS, which is 2.
	 */
	int CATEGORY = 2;
	public default byte GetBodyType() { return 1; }
	
	byte GetAckBodyType();
}
