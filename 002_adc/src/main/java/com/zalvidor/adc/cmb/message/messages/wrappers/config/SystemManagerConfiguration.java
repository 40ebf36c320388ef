/*
 * Wraps the system manager configuration, with op code 13 and union tag 1. It carries two byte
 * vectors (a client service address and an ip), a client type, a port, and user and pass strings.
 * Encoding writes the vectors and strings first, then the table, because their offsets must exist
 * before the table is opened. Reading copies each vector into a new array and converts the stored
 * client-type byte back into EnumClientType.
 */
package com.zalvidor.adc.cmb.message.messages.wrappers.config;

import com.google.flatbuffers.FlatBufferBuilder;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.EnumClientType;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.ISystemManagerConfiguration;

public class SystemManagerConfiguration extends Config implements ISystemManagerConfiguration {


	/**
	 * GetClientType must not be null, because its ordinal() is read and written as the stored
	 * byte. Reordering the EnumClientType constants changes the byte written for a type, and an
	 * ordinal above 127 wraps to a negative byte.
	 */
	public static int EncodeFlatBuffer(ISystemManagerConfiguration theMsg, FlatBufferBuilder fb)
	{
		// Fields
		byte[] ipAddress = theMsg.GetClientServiceAddress();
		int clientServiceAddressOffset = 0;
		if (ipAddress != null)
		{
			fb.startVector(1, ipAddress.length, 1);
			// Bytes are pushed last to first because the builder grows backward. For example, an
			// ip {10,0,0,1} is added as 1,0,0,10 and reads back in its original order.
			for (int i = ipAddress.length-1; i >= 0; i--)
			{
				fb.addByte(ipAddress[i]);
			}
			clientServiceAddressOffset = fb.endVector();
		}

		byte[] ip = theMsg.GetIp();
		int ipOffset = 0;
		if (ip != null)
		{
			// Same reverse push as the address vector. A null ip leaves offset 0 and omits the
			// field.
			fb.startVector(1, ip.length, 1);
			for (int i = ip.length-1; i >= 0; i--)
			{
				fb.addByte(ip[i]);
			}
			ipOffset = fb.endVector();
		}


		
		int userOffset = 0;
		// A null user or pass leaves its offset at 0, so that string is left out of the table.
		if ( theMsg.GetUser() != null)
		{
			userOffset = fb.createString( theMsg.GetUser());
		}
		
		int passOffset = 0;
		if ( theMsg.GetPass() != null)
		{
			passOffset = fb.createString( theMsg.GetPass());
		}
		
		// Definition
		int offset = com.zalvidor.adc.cmb.message.messages.raw.config.SystemManagerConfiguration.createSystemManagerConfiguration(fb, clientServiceAddressOffset, (byte) theMsg.GetClientType().ordinal(), ipOffset, theMsg.GetPort(), userOffset, passOffset);
	
		return offset;
	}

	/**
	 * Returns null for a null table, and Config.DecodeFlatBuffer passes that null on.
	 */
	public static SystemManagerConfiguration DecodeFlatBuffer(com.zalvidor.adc.cmb.message.messages.raw.config.SystemManagerConfiguration theMsg)
	{
		SystemManagerConfiguration output = null;
		
		if (theMsg != null)
		{
			output = new SystemManagerConfiguration();
			output.theWrappedMsg = theMsg;
		}
		
		return output;
	}

	private com.zalvidor.adc.cmb.message.messages.raw.config.SystemManagerConfiguration theWrappedMsg;

	private SystemManagerConfiguration()
	{
	}


	@Override
	public boolean equals(Object rhs) {
		return DoEquals(rhs);
	}

	@Override
	public String toString() {
		return DoToString();
	}

	
	//------------------------------------------------------------------------
	// Properties:
	//------------------------------------------------------------------------
	
	@Override
	public int GetOpCode() {
		return 13;
	}

	@Override
	public ICmbMessage.OpCodes GetOpCodeEnum() {
		return ICmbMessage.OpCodes.SYSTEMMANAGERCONFIGURATION;
	}
	
	@Override 
	public byte[] GetClientServiceAddress()
	{

		  // Each call allocates and fills a new array of the stored length.
		  byte[] output = new byte[theWrappedMsg.clientServiceAddressLength()];
		  for (int i = 0; i < output.length; i++) 
		  {
		    output[i] = theWrappedMsg.clientServiceAddress(i);
		  }
		  return output;
	}
	
	@Override
	public EnumClientType GetClientType()
	{
		// Converts the stored byte back through GetEnum, which has to agree with the ordinal-based
		// byte the encoder writes.
		return EnumClientType.GetEnum(theWrappedMsg.clientType());
	}
	
	// Vector Type
	@Override 
	public byte[] GetIp ()
	{

		  byte[] output = new byte[theWrappedMsg.ipLength()];
		  for (int i = 0; i < output.length; i++) 
		  {
		    output[i] = theWrappedMsg.ip(i);
		  }
		  return output;
	}
	
	@Override 
	public int GetPort ()
	{
		// The port goes into the table as a plain scalar, so it needs no offset to be built ahead
		// of the table.
		return theWrappedMsg.port();
	}
	
	@Override 
	public java.lang.String GetUser ()
	{
		return theWrappedMsg.user();
	}

	
	@Override 
	public java.lang.String GetPass ()
	{
		return theWrappedMsg.pass();
	}
	
}
