/*
 * Callbacks that EventsDb sends when events leave its log.
 */
package com.zalvidor.adc.cmb.service.web.server;

public interface EventsDbListener 
{
	public void EventLogCleared();
	
	public void EventLogFull();
	
	public void EventLogCleared100();
}
