/*
 * CMB service behind the live logging GUI, built on BaseHealthService. It adds the LOG category to
 * the base subscriptions and gives LOG traffic HIGH priority. Each LOGMESSAGE is posted to
 * CmbEventBus, where subscribers can pick it up; every other message goes to the base service.
 * Registration state changes are passed on to the consumer supplied at construction, after the
 * base class has handled them.
 */
package com.zalvidor.adc.cmb.service.logging.livelogging.service;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.ILogMessage;
import com.zalvidor.adc.cmb.service.IMessagePriorityMap;
import com.zalvidor.adc.cmb.service.RegistrationState;
import com.zalvidor.adc.cmb.service.health.BaseHealthService;
import com.zalvidor.adc.utils.events.CmbEventBus;
import com.zalvidor.adc.utils.schedulers.TaskPriority;

import java.util.List;
import java.util.function.Consumer;

public class LiveLogService extends BaseHealthService
{
    public final static String          SERVICE_NAME    = "live_logging";

    /**
     * Called from OnUpdateRegistrationState after the base update; it is invoked directly, not
     * through Platform.runLater.
     */
    final Consumer<RegistrationState>   onRegistrationStateChange;

    /**
     * Create a new LiveLogging Service.
     * @param onRegistrationStateChange called whenever the registration state changes.
     */
    public LiveLogService(Consumer<RegistrationState> onRegistrationStateChange)
    {
        super(1000);

        this.onRegistrationStateChange = onRegistrationStateChange;
    }

    @Override public void Init()
    {
        super.Init();

        // We are the logging manager.  Do not use the remote logging scheme.
        remoteLoggingEnabled = false;
    }

    @Override public String ServiceName()
    {
        return SERVICE_NAME;
    }

    @Override public List<ICmbMessage.Categories> GetWantedMessages()
    {
        // The list returned by the base class is changed in place, so it must be mutable.
        List<ICmbMessage.Categories> output = super.GetWantedMessages();

        // Add the log category to the base subscription list.
        output.add(ICmbMessage.Categories.LOG);

        return output;
    }

    @Override public void RequestMessagePriorities(IMessagePriorityMap map)
    {
        super.RequestMessagePriorities(map);

        // LOG messages are given HIGH priority, above the NORMAL priority set for SERVICEINFORESP
        // replies.
        map.Set(ICmbMessage.Categories.LOG, TaskPriority.HIGH);
        map.Set(ICmbMessage.OpCodes.SERVICEINFORESP, TaskPriority.NORMAL);
    }

    @Override public void Receive(ICmbMessage message) throws Exception
    {
        // Log messages go to the event bus, everything else to the base service
        switch (message.GetOpCodeEnum())
        {
            case LOGMESSAGE:
            {
                // The cast relies on every LOGMESSAGE opcode being carried by an ILogMessage; such
                // messages never reach super.Receive.
                CmbEventBus.Post((ILogMessage) message);

                break;
            }

            default:
            {
                super.Receive(message);

                break;

            }
        }
    }

    @Override public void OnUpdateRegistrationState(RegistrationState registrationState) throws Exception
    {
        super.OnUpdateRegistrationState(registrationState);

        onRegistrationStateChange.accept(registrationState);
    }
}
