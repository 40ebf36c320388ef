/*
 * Base for call restart strategies; it stores the session they were created for, fixed at
 * construction.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.restart;

import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;

public abstract class AbstractCallRestartBehavior implements ICallRestartBehavior
{
    protected final CmbSession session;

    public AbstractCallRestartBehavior(final CmbSession session)
    {
        this.session = session;
    }
}
