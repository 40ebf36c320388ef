/*
 * Abstract base for call-related messages that fixes the category to BASECALL, so each subclass
 * supplies only its opcode, fields, equality and text form.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.call;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.IBaseCall;

public abstract class BaseCall extends CmbMessage
        implements IBaseCall {

    @Override
    public ICmbMessage.Categories GetCategory() {
        return ICmbMessage.Categories.BASECALL;
    }

}
