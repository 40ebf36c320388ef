/*
 * Event with opcode 48 (0x30) carrying a device status and a reason for it; equals and toString
 * delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CmbStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CmbStatusReasons;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCmbOpStatus;

public class EventCmbOpStatus extends Event implements IEventCmbOpStatus {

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

public int GetOpCode() { return 0x30; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.EVENTCMBOPSTATUS; }

            /**
             * Defaults to Active rather than an undefined value, so a message whose status was
             * never set reads as Active.
             */
            private CmbStatus deviceStatus 
         = CmbStatus.Active;
        public void SetDeviceStatus(CmbStatus value)  { assert value != null : "We don't support setting enums to null on messages!"; deviceStatus = value; }
public CmbStatus GetDeviceStatus() { return deviceStatus == null ? CmbStatus.Active : deviceStatus; }

            /**
             * Defaults to VrcActive; as with the status, the getter returns this default for a
             * null field, so an unset message reads as Active with reason VrcActive.
             */
            private CmbStatusReasons reason 
         = CmbStatusReasons.VrcActive;
        public void SetReason(CmbStatusReasons value)  { assert value != null : "We don't support setting enums to null on messages!"; reason = value; }
public CmbStatusReasons GetReason() { return reason == null ? CmbStatusReasons.VrcActive : reason; }

    }
