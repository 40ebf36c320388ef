/*
 * Emergency strategy for call types without emergency support: it never changes the session and
 * always reports NotActive.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;

public class SessionOnEmergencyNotSupportedBehavior extends AbstractSessionOnEmergencyBehavior
{
    public SessionOnEmergencyNotSupportedBehavior(final CmbSession session)
    {
        super(session);
    }

    @Override
    public EnumSessionOnEmergencyState HandleSessionOnEmergency(final boolean isSessionOnEmergency)
    {
        // A raised flag is only logged as a warning naming the call type; it is not applied to the
        // session.
        if ( isSessionOnEmergency )
        {
            CmbLogger.PrintLn(LogLevel.Warning, "SessionOnEmergencyNotSupportedBehavior::HandleSessionOnEmergency() - isSessionOnEmergency was set for a non-supported call type: " + session.GetCallType());
        }

        return EnumSessionOnEmergencyState.NotActive;
    }
}
