/*
 * Ping message in the system category with no payload; it returns opcode 29 and enum PING, and
 * leaves equality and text form to the inherited helpers.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.system;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IPing;

public class Ping extends System implements IPing {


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
		return 29;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.PING;
	}
}
