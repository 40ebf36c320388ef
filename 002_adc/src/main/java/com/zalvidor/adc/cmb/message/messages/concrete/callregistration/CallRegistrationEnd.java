/*
 * Call registration message with opcode 7 (0x7) and no fields beyond those in CallRegistration;
 * equals and toString delegate to the inherited DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.callregistration;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistrationEnd;

public class CallRegistrationEnd extends CallRegistration implements ICallRegistrationEnd {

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

public int GetOpCode() { return 0x7; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.CALLREGISTRATIONEND; }

    }
