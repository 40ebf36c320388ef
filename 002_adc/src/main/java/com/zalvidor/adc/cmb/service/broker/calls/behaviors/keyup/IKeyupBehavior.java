/*
 * Tells whether keyup is allowed for the call type it was chosen for.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.keyup;

public interface IKeyupBehavior
{
    boolean IsSupported();
}
