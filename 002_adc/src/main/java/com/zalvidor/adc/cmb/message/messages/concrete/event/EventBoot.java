/*
 * Event with opcode 55 (0x37) that carries only the inherited timestamp and alarm flag; equals and
 * toString delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventBoot;

public class EventBoot extends Event implements IEventBoot {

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

public int GetOpCode() { return 0x37; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.EVENTBOOT; }

    }
