/*
 * Gives every event message the common body type 0x0A, a timestamp and an alarm flag, and leaves
 * each subtype to supply its own event body type byte.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces.event;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

public interface IEvent extends ICmbMessage {
    int CATEGORY = 0x0B;

    byte GetEventBodyType();
    public default byte GetBodyType() { return 0x0A; }

    long GetTimestamp();
    boolean GetAlarmOn();
}
