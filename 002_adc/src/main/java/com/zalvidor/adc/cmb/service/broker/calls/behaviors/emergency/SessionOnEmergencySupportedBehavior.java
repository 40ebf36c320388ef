/*
 * Emergency strategy for group calls that marks the session on emergency once and reports whether
 * it was already on, just turned on, or off.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency;

import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;

public class SessionOnEmergencySupportedBehavior extends AbstractSessionOnEmergencyBehavior
{
    public SessionOnEmergencySupportedBehavior(final CmbSession session)
    {
        super(session);
    }

    @Override
    public EnumSessionOnEmergencyState HandleSessionOnEmergency(final boolean isSessionOnEmergency)
    {
        // Checked first, so an already-flagged session stays Active even when the flag is false;
        // nothing here ever clears it.
        if( session.GetCallAttributes().IsSessionOnEmergency() )
        {
            return EnumSessionOnEmergencyState.Active;
        }

        if ( isSessionOnEmergency )
        {
            session.SetSessionOnEmergency();
            return EnumSessionOnEmergencyState.TransitionedToActive;
        }

        return EnumSessionOnEmergencyState.NotActive;
    }
}
