/*
 * Outcomes of an emergency check: off, just switched on, or already on.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency;

public enum EnumSessionOnEmergencyState
{
    NotActive,
    TransitionedToActive,
    Active,
    ;
}
