/*
 * Reports an authentication failure as a message with opcode 53 and enum EVENTXRTAUTHFAIL,
 * carrying the IP string and port involved. Equality and text output are delegated to the
 * inherited DoEquals and DoToString. Until set, the IP is null and the port is 0.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtAuthFail;

/**
 * Notification raised when an XRT fails authentication.
 * 
 * 	@see IEventXrtAuthFail
 **/
public class EventXrtAuthFail extends Event implements IEventXrtAuthFail
{
	/**
	 * {@inheritDoc}
	 **/
	public boolean equals(Object rhs)
	{
		return DoEquals(rhs);
	}

	/**
	 * {@inheritDoc}
	 **/
	public String toString()
	{
		return DoToString();
	}

	/** 
	 * (53) 
	 */
	@Override
	public int GetOpCode()
	{
		return 53;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.EVENTXRTAUTHFAIL;
	}

	private String ip;
	
	/**
	 * {@inheritDoc}
	 **/
	public void SetIp(String value)
	{
		this.ip = value;
	}
	
	/**
	 * {@inheritDoc}
	 **/
	public String GetIp()
	{
		return this.ip;
	}
	
	/**
	 * Held as a long with no bounds check, so values outside the 0 to 65535 TCP/UDP port range
	 * pass through unchanged.
	 */
	private long port;
	
	/**
	 * {@inheritDoc}
	 **/
	public void SetPort(long value)
	{
		this.port = value;
	}
	
	/**
	 * {@inheritDoc}
	 **/
	public long GetPort()
	{
		return this.port;
	}
}
