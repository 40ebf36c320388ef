/*
 * Call registration reply with opcode 9 (0x9) that adds a success flag and an audio port to the
 * shared registration fields; equals and toString delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.callregistration;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.callregistration.ICallRegistrationResponse;

public class CallRegistrationResponse extends CallRegistration implements ICallRegistrationResponse {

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

public int GetOpCode() { return 0x9; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.CALLREGISTRATIONRESPONSE; }

            /**
             * Defaults to false, so a response whose flag was never set reads as unsuccessful.
             */
            private boolean isSuccessful;
        public void SetIsSuccessful(boolean value)  { isSuccessful = value; }
public boolean GetIsSuccessful() { return isSuccessful; }

            private int audioPort;
        public void SetAudioPort(int value)  { audioPort = value; }
public int GetAudioPort() { return audioPort; }

    }
