/*
 * Keyup strategy that always reports keyup as supported; holds no state.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.keyup;

public class KeyupSupportedBehavior implements IKeyupBehavior
{
    @Override
    public boolean IsSupported()
    {
        return  true;
    }
}
