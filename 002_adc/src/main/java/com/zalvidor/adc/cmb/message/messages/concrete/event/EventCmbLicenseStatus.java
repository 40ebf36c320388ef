/*
 * Event with opcode 47 (0x2F) that reports a LicenseState as its result; equals and toString
 * delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCmbLicenseStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.LicenseState;

public class EventCmbLicenseStatus extends Event implements IEventCmbLicenseStatus {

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

public int GetOpCode() { return 0x2F; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.EVENTCMBLICENSESTATUS; }

            /**
             * Defaults to Unknown, and the getter returns Unknown again if a null got past the
             * setter's assert, which runs only with assertions enabled, so callers never see null.
             */
            private LicenseState result 
         = LicenseState.Unknown;
        public void SetResult(LicenseState value)  { assert value != null : "We don't support setting enums to null on messages!"; result = value; }
public LicenseState GetResult() { return result == null ? LicenseState.Unknown : result; }

    }
