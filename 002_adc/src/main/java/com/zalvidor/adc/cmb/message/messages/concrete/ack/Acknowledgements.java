/*
 * Abstract base for acknowledgement messages: it fixes the category to ACKNOWLEDGEMENTS for every
 * subclass, leaving opcode and fields to concrete classes such as AckMessage.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.ack;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAcknowledgements;

public abstract class Acknowledgements extends CmbMessage
        implements IAcknowledgements {

    @Override
    public ICmbMessage.Categories GetCategory() {
        return ICmbMessage.Categories.ACKNOWLEDGEMENTS;
    }

}
