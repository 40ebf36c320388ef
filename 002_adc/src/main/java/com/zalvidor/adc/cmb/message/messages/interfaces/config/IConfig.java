/*
 * Base contract for configuration messages: the body type is fixed at 7, and each subinterface
 * supplies its own config subtype byte.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.config;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

public interface IConfig
    extends ICmbMessage
{
    int CATEGORY = 5;



    /** @see ICmbMessage#GetBodyType() */
    @Override
    default byte GetBodyType()
    {
        return 7;
    }


    byte GetConfigBodyType();

}
