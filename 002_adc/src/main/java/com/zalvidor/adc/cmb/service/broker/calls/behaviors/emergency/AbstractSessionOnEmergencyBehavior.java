/*
 * Base for emergency strategies; it holds the session they read and update, set once at
 * construction.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency;

import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;

public abstract class AbstractSessionOnEmergencyBehavior implements ISessionOnEmergencyBehavior
{
    protected final CmbSession session;

    public AbstractSessionOnEmergencyBehavior(final CmbSession session)
    {
        this.session = session;
    }
}
