/*
 * Contract that maps an incoming emergency flag to the session's emergency state.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency;

public interface ISessionOnEmergencyBehavior
{
    EnumSessionOnEmergencyState HandleSessionOnEmergency(boolean isSessionOnEmergency);
}
