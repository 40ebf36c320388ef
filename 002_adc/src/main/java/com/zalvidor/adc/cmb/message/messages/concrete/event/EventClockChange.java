/*
 * Event with opcode 46 (0x2E) that adds no fields of its own, only the inherited timestamp and
 * alarm flag; equals and toString delegate to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventClockChange;

public class EventClockChange extends Event implements IEventClockChange {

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

public int GetOpCode() { return 0x2E; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.EVENTCLOCKCHANGE; }

    }
