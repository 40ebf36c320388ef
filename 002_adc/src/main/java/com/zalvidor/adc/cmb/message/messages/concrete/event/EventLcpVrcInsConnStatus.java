/*
 * Event with opcode 61 (0x3D) that reports a connection status with an ip and port; its fields
 * match EventLcpPnConnStatus and only the opcode differs. equals and toString delegate to DoEquals
 * and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventLcpVrcInsConnStatus;

public class EventLcpVrcInsConnStatus extends Event implements IEventLcpVrcInsConnStatus {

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

public int GetOpCode() { return 0x3D; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.EVENTLCPVRCINSCONNSTATUS; }

            /**
             * Defaults to Connected, and the getter also returns Connected for a null field, so an
             * unset message never reads as disconnected.
             */
            private ConnectionStatus status 
         = ConnectionStatus.Connected;
        public void SetStatus(ConnectionStatus value)  { assert value != null : "We don't support setting enums to null on messages!"; status = value; }
public ConnectionStatus GetStatus() { return status == null ? ConnectionStatus.Connected : status; }

            private String ip;
        public void SetIp(String value)  { ip = value; }
public String GetIp() { return ip; }

            /**
             * The ip is a String and the port a long here, unlike the byte array ip and int port
             * in SystemManagerConfiguration.
             */
            private long port;
        public void SetPort(long value)  { port = value; }
public long GetPort() { return port; }

    }
