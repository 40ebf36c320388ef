/*
 * Abstract base for the event messages: it fixes the EVENT category and adds a timestamp and an
 * alarm flag that each event subclass in this package inherits.
 */
package com.zalvidor.adc.cmb.message.messages.concrete.event;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEvent;

public abstract class Event extends CmbMessage implements IEvent {
@Override
	public ICmbMessage.Categories GetCategory() { return ICmbMessage.Categories.EVENT; }

            /**
             * A long with no unit or epoch fixed here; it stays 0 until SetTimestamp is called.
             */
            private long timestamp;
        public void SetTimestamp(long value)  { timestamp = value; }
public long GetTimestamp() { return timestamp; }

            private boolean alarmOn;
        public void SetAlarmOn(boolean value)  { alarmOn = value; }
public boolean GetAlarmOn() { return alarmOn; }

    }
