/*
 * Deregister message in the service category that carries no payload; equality and text form come
 * from the inherited DoEquals and DoToString helpers.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.service;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IDeregister;

public class Deregister extends Service implements IDeregister {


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
		// The number and the enum constant are returned by separate methods, so changing one
		// leaves the other as it is.
		return 23;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.DEREGISTER;
	}
}
