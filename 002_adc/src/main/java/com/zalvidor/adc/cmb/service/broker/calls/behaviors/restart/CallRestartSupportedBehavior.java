/*
 * Restart strategy the factory gives to group calls; it reports restart as supported whatever the
 * session's state.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.restart;

import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;

public class CallRestartSupportedBehavior extends AbstractCallRestartBehavior
{
    public CallRestartSupportedBehavior(final CmbSession session)
    {
        super(session);
    }

    @Override
    public boolean IsSupported()
    {
        return true;
    }
}
