/*
 * Contract that tells whether a call may be restarted.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.restart;

public interface ICallRestartBehavior
{
    boolean IsSupported();
}
