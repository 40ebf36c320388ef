/*
 * Event with opcode 49 (0x31) that carries a remaining grace period; equals and toString delegate
 * to DoEquals and DoToString.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventFnoServerUnreachable;

public class EventFnoServerUnreachable extends Event implements IEventFnoServerUnreachable {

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

public int GetOpCode() { return 0x31; }
public ICmbMessage.OpCodes GetOpCodeEnum() { return ICmbMessage.OpCodes.EVENTFNOSERVERUNREACHABLE; }

            /**
             * A plain int with no unit or range check here; it reads 0 until set, and negative
             * values are kept as given.
             */
            private int gracePeriodRemaining;
        public void SetGracePeriodRemaining(int value)  { gracePeriodRemaining = value; }
public int GetGracePeriodRemaining() { return gracePeriodRemaining; }

    }
