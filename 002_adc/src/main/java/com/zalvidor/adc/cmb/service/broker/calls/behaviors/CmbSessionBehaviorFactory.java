/*
 * Chooses, by call type, the strategy objects a session uses for emergency handling, call restart
 * and keyup. Group calls get the supported emergency and restart variants, and every other type
 * gets the not-supported ones. Keyup is supported for both group and private calls. The emergency
 * and restart strategies keep the session passed in, while keyup strategies need only the call
 * type.
 */
package com.zalvidor.adc.cmb.service.broker.calls.behaviors;

import com.zalvidor.adc.cmb.message.messages.interfaces.call.EnumCallType;
import com.zalvidor.adc.cmb.service.broker.calls.CmbSession;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency.ISessionOnEmergencyBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency.SessionOnEmergencyNotSupportedBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.emergency.SessionOnEmergencySupportedBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.keyup.IKeyupBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.keyup.KeyupNotSupportedBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.keyup.KeyupSupportedBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.restart.CallRestartNotSupportedBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.restart.CallRestartSupportedBehavior;
import com.zalvidor.adc.cmb.service.broker.calls.behaviors.restart.ICallRestartBehavior;

public class CmbSessionBehaviorFactory
{
    public static ISessionOnEmergencyBehavior CreateSessionOnEmergencyBehavior(final CmbSession session)
    {
        // The call type is read once here, so the returned strategy stays fixed even if the
        // session's call type later changes.
        return ( session.GetCallType() == EnumCallType.GroupCall )
            ? new SessionOnEmergencySupportedBehavior(session) : new SessionOnEmergencyNotSupportedBehavior(session);
    }

    public static ICallRestartBehavior CreateCallRestartBehavior(final CmbSession session)
    {
        return ( session.GetCallType() == EnumCallType.GroupCall )
            ? new CallRestartSupportedBehavior(session) : new CallRestartNotSupportedBehavior(session);
    }

    public static IKeyupBehavior CreateKeyupBehavior(final EnumCallType callType)
    {
        IKeyupBehavior ret;

        // Any type other than GroupCall or PrivateCall falls to the default and gets a strategy
        // whose IsSupported returns false; a null callType throws NullPointerException at the
        // switch.
        switch ( callType ) {
            case GroupCall:
            case PrivateCall: {
                ret = new KeyupSupportedBehavior();
                break;
            }
            default: {
                ret = new KeyupNotSupportedBehavior();
                break;
            }
        }

        return ret;
    }
}
