/*
 * System-category shutdown message, opcode 31, whose single payload is the killProcess flag.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.system;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IShutdown;

public class Shutdown extends System implements IShutdown {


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
		return 31;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.SHUTDOWN;
	}
	/**
	 * Defaults to false, so a Shutdown built without SetKillProcess reports false from
	 * GetKillProcess.
	 */
	private boolean killProcess;

	public void SetKillProcess(boolean value) {
		killProcess = value;
	}

	@Override
	public boolean GetKillProcess() {
		return killProcess;
	}
}
