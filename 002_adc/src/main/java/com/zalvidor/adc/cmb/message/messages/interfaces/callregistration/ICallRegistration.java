/*
 * Base contract for call registration messages: it fixes the message body type at 8 and requires a
 * registration subtype byte, a client service address, a registration type and a target id.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.callregistration;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

public interface ICallRegistration
        extends ICmbMessage
{
    int CATEGORY = 4;



    /** @see ICmbMessage#GetBodyType() */
    @Override
    default byte GetBodyType()
    {
        return 8;
    }


    byte GetRegistrationBodyType();


    byte[] GetClientServiceAddress();

    EnumRegistrationType GetRegistrationType();

    int GetTargetId();

}
