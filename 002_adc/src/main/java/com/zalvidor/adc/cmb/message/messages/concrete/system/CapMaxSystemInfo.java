/*
 * Plain holder for an intermediary's IP and port plus a network ID, carried inside
 * LicenseStateBroadcast. It extends no base class here, and its equality and text form are
 * delegated to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.system;

import com.zalvidor.adc.cmb.message.messages.interfaces.system.ICapMaxSystemInfo;

public class CapMaxSystemInfo implements ICapMaxSystemInfo {


	@Override
	public boolean equals(Object rhs) {
		return DoEquals(rhs);
	}

	@Override
	public String toString() {
		return DoToString();
	}
	/**
	 * The IP is held as a long rather than text; all three fields are 0 until set.
	 */
	private long intermediaryIp;

	public void SetIntermediaryIp(long value) {
		intermediaryIp = value;
	}

	@Override
	public long GetIntermediaryIp() {
		return intermediaryIp;
	}
	private int intermediaryPort;

	public void SetIntermediaryPort(int value) {
		intermediaryPort = value;
	}

	@Override
	public int GetIntermediaryPort() {
		return intermediaryPort;
	}
	private long networkId;

	public void SetNetworkId(long value) {
		networkId = value;
	}

	@Override
	public long GetNetworkId() {
		return networkId;
	}
}
