/*
 * Shares one static Guava EventBus, so any code can post events and register listeners without
 * passing a bus around.
 */
package com.zalvidor.adc.utils.events;

import com.google.common.eventbus.EventBus;
import com.zalvidor.adc.utils.logging.Logger;

public abstract class CmbEventBus {

	public final static EventBus eventBus = new EventBus();

	public static void Post(final Object obj) {
		eventBus.post(obj);
	}

	public static void Register(final Object obj) {
		eventBus.register(obj);
	}

	public static void Unregister(final Object obj) {
		try {
			eventBus.unregister(obj);
		} catch (final IllegalArgumentException e) {
			Logger.PrintLn("Unable to unregister event lister: %s" + System.getProperty("line.separator") + "%s",
					obj, e);
		}
	}

}
