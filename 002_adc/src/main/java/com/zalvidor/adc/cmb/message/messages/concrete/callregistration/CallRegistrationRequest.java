/*
 * Call registration message with opcode 8 (0x8) that adds an audio port to the shared registration
 * fields; equals and toString delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.callregistration;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistrationRequest;

public class CallRegistrationRequest extends CallRegistration implements ICallRegistrationRequest {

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

public int GetOpCode() { return 0x8; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.CALLREGISTRATIONREQUEST; }

            /**
             * A plain int with no range check here; it reads 0 until SetAudioPort is called.
             */
            private int audioPort;
        public void SetAudioPort(int value)  { audioPort = value; }
public int GetAudioPort() { return audioPort; }

    }
