/*
 * System-category request for license state that carries no fields; it returns opcode 39 and enum
 * REQUESTLICENSESTATE and leaves equality and text form to the inherited DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.system;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IRequestLicenseState;

public class RequestLicenseState extends System implements IRequestLicenseState {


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
		return 39;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.REQUESTLICENSESTATE;
	}
}
