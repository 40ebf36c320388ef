/*
 * Configuration message with opcode 13 (0xD) carrying a client service address, a client type, an
 * ip, a port, and user and pass strings; equals and toString delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.config;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.EnumClientType;
import com.zalvidor.adc.cmb.message.messages.interfaces.config.ISystemManagerConfiguration;

public class SystemManagerConfiguration extends Config implements ISystemManagerConfiguration {

    @Override
    public boolean equals(Object rhs)
    {
        return DoEquals(rhs);
    }

    @Override
    public String toString()
    {
        return DoToString();
    }

public int GetOpCode() { return 0xD; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.SYSTEMMANAGERCONFIGURATION; }

            private byte[] clientServiceAddress;
        public void SetClientServiceAddress(byte[] value)  { clientServiceAddress = value; }
public byte[] GetClientServiceAddress() { return clientServiceAddress; }

            /**
             * Starts as Xrt, and the getter falls back to Xrt when the field is null, which
             * happens if a null passes the setter while assertions are disabled.
             */
            private EnumClientType clientType 
         = EnumClientType.Xrt;
        public void SetClientType(EnumClientType value)  { assert value != null : "We don't support setting enums to null on messages!"; clientType = value; }
public EnumClientType GetClientType() { return clientType == null ? EnumClientType.Xrt : clientType; }

            /**
             * Raw bytes stored by reference; here the ip is a byte array and the port an int,
             * while the connection status events keep a String ip and a long port.
             */
            private byte[] ip;
        public void SetIp(byte[] value)  { ip = value; }
public byte[] GetIp() { return ip; }

            private int port;
        public void SetPort(int value)  { port = value; }
public int GetPort() { return port; }

            private String user;
        public void SetUser(String value)  { user = value; }
public String GetUser() { return user; }

            private String pass;
        public void SetPass(String value)  { pass = value; }
public String GetPass() { return pass; }

    }
