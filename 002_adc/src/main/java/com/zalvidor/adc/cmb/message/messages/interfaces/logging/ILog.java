/*
 * Base for logging messages: fixes the outer body type and requires a log-specific subtype.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.logging;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

public interface ILog
        extends ICmbMessage
{
    @Override
    default byte GetBodyType() { return 0x04; }

    byte GetLogBodyType();

    int CATEGORY = 0x0006;
}
