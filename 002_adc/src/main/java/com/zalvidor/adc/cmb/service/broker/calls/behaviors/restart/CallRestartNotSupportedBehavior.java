/*
 * Restart strategy the factory gives to non-group calls; it reports restart as unsupported
 * whatever the session's state.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.restart;

import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;

public class CallRestartNotSupportedBehavior extends AbstractCallRestartBehavior
{
    public CallRestartNotSupportedBehavior(final CmbSession session)
    {
        super(session);
    }

    @Override
    public boolean IsSupported()
    {
        return false;
    }
}
