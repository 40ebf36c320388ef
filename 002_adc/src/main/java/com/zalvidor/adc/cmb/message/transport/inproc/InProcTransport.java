package com.zalvidor.adc.cmb.message.transport.inproc;

import com.zalvidor.adc.cmb.message.messages.concrete.service.Register;
import com.zalvidor.adc.cmb.message.transport.BaseTransport;

/**
 * Transport for in-process messaging; needs no special processing.
 * 
 */
public class InProcTransport extends BaseTransport {
	/**
	 * Leaves the Register message untouched; Start and OnReceive come from BaseTransport.
	 */
	@Override
	public void AdjustRegisterMessage( Register regMsg ) {
		// nothing to adjust when in-process
	}
}
