/*
 * Hello message in the system category with no payload; it returns opcode 28 and leaves equality
 * and text form to the inherited helpers.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.system;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IHello;

public class Hello extends System implements IHello {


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
		return 28;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.HELLO;
	}
}
