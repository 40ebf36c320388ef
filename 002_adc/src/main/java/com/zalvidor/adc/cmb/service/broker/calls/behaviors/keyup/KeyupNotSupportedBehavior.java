/*
 * Keyup strategy that always reports keyup as unsupported; holds no state.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.keyup;

public class KeyupNotSupportedBehavior implements IKeyupBehavior
{
    @Override
    public boolean IsSupported()
    {
        return  false;
    }
}
