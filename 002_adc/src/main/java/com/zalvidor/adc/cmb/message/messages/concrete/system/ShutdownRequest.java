/*
 * System-category shutdown request, opcode 40, carrying one long timeout value that is set and
 * read through plain accessors.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.system;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IShutdownRequest;

public class ShutdownRequest extends System implements IShutdownRequest {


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
		return 40;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.SHUTDOWNREQUEST;
	}
	/**
	 * Stays 0 until SetTimeout is called; no unit or range is checked here.
	 */
	private long Timeout;

	public void SetTimeout(long value) {
		Timeout = value;
	}

	@Override
	public long GetTimeout() {
		return Timeout;
	}
}
