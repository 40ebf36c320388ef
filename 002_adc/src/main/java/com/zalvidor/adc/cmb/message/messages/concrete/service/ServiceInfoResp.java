/*
 * Service-category response carrying a service's descriptive data: name, start time, host name, IP
 * address, version text and whether it runs on the broker. Each value is a plain field set by its
 * setter and returned unchanged by its getter, with no validation in between.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.service;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IServiceInfoResp;

public class ServiceInfoResp extends Service implements IServiceInfoResp {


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
		return 27;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.SERVICEINFORESP;
	}
	/**
	 * The String fields stay null until set, startTime stays 0 and runningOnBroker stays false.
	 */
	private String name;

	public void SetName(String value) {
		name = value;
	}

	@Override
	public String GetName() {
		return name;
	}
	private long startTime;

	public void SetStartTime(long value) {
		startTime = value;
	}

	@Override
	public long GetStartTime() {
		return startTime;
	}
	private String hostname;

	public void SetHostname(String value) {
		hostname = value;
	}

	@Override
	public String GetHostname() {
		return hostname;
	}
	/**
	 * The address is held as text here, unlike the long used for the intermediary IP in
	 * CapMaxSystemInfo.
	 */
	private String ipAddress;

	public void SetIpAddress(String value) {
		ipAddress = value;
	}

	@Override
	public String GetIpAddress() {
		return ipAddress;
	}
	private String version;

	public void SetVersion(String value) {
		version = value;
	}

	@Override
	public String GetVersion() {
		return version;
	}
	private boolean runningOnBroker;

	public void SetRunningOnBroker(boolean value) {
		runningOnBroker = value;
	}

	@Override
	public boolean GetRunningOnBroker() {
		return runningOnBroker;
	}
}
