/*
 * Callback contract for code that receives StatusEvent objects to handle.
 */
package com.zalvidor.adc.utils.events;

public interface IWatchStatusEvent {

	void HandleStatusEvent(StatusEvent statusEvent);

}
