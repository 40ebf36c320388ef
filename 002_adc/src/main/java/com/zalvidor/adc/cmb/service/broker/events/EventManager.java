/*
 * Offers static calls to add an event or clear events; neither method stores or changes any state.
 */
package com.zalvidor.adc.cmb.service.broker.events;

import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEvent;

public class EventManager
{
    /**
     * Being private, this constructor stops instances, so callers use only the static methods.
     */
    private EventManager()
    {

    }

    public static void AddEvent(IEvent event)
    {
    }

    public static void ClearEvents()
    {
    }
}
