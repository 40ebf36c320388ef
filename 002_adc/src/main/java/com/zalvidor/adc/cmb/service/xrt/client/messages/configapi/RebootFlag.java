/*
 * Reboot states, sent as their ordinal byte in EnmFileXferReq, so the constant order is the wire
 * encoding.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.configapi;

public enum RebootFlag
{
	NoReboot,
	RebootPending,
	RebootNow
}
