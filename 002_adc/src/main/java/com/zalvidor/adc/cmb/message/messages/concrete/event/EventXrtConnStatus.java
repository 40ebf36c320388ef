/*
 * Carries a connection status change as a message with opcode 54 and enum EVENTXRTCONNSTATUS. Its
 * payload is a ConnectionStatus, an IP string and a long port. Equality and text output are
 * delegated to the inherited DoEquals and DoToString. The setters and getters are independent, and
 * a message built without them reports Connected, a null IP and port 0.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtConnStatus;

/**
 * Notification raised when XRT connection status change occurs.
 * 
 * 	@see IEventXrtConnStatus
 **/
public class EventXrtConnStatus extends Event implements IEventXrtConnStatus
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
	 * (54) 
	 */
	@Override
	public int GetOpCode()
	{
		return 54;
	}

	/**
	 * {@inheritDoc}
	 **/
	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum()
	{
		return ICmbMessage.OpCodes.EVENTXRTCONNSTATUS;
	}

	private ConnectionStatus status = ConnectionStatus.Connected;
		
	/**
	 * {@inheritDoc}
	 **/
	public void SetStatus(ConnectionStatus value)
	{
		// The assert is active only when assertions are enabled. Otherwise a null is stored, and
		// GetStatus maps it back to Connected, the field's initial value.
		assert value != null : "We don't support setting enums to null on messages!";
		this.status = value;
	}
	
	/**
	 * {@inheritDoc}
	 **/
	public ConnectionStatus GetStatus()
	{
		return this.status == null ? ConnectionStatus.Connected : this.status;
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
