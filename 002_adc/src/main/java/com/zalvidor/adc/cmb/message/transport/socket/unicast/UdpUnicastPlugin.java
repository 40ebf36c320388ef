package com.zalvidor.adc.cmb.message.transport.socket.unicast;

import com.zalvidor.adc.cmb.message.IMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.transport.BaseTransportPlugin;
import com.zalvidor.adc.cmb.service.IServe;
import com.zalvidor.adc.cmb.service.broker.BridgeManager;

import java.util.EnumSet;

public class UdpUnicastPlugin extends BaseTransportPlugin<UdpUnicastSocketTransport>
{
    @Override
    public String GetName()
    {
        return "udp_unicast";
    }


    @Override
    protected UdpUnicastSocketTransport DoCreateInstance(IMessage iMsg, IServe service)
    {
        // Each transport is keyed to its own service's address, which its receive thread uses to
        // attribute log lines.
        return new UdpUnicastSocketTransport(service.ServiceAddress());
    }

    /**
     * If none of the running services is the service broker, sets up a local registration path
     * to the broker for every running service, sending through that service's transport.
     *
     * @throws Exception if setting up a registration path fails
     */

    @Override
    public void AllServicesLoaded() throws Exception
    {
        boolean didLaunchBroker= false;
        // Any running service whose address equals BridgeManager.SERVICE_ID counts as the broker,
        // and then no registration paths are set up.
        for (ServiceSet set : runningServices)
            if (BridgeManager.SERVICE_ID.equals(set.service.ServiceAddress()))
            {
                didLaunchBroker=true;
            }

        if (!didLaunchBroker)
            for (ServiceSet set : runningServices)
            {
                UdpUnicastSocketTransport theTransport = (UdpUnicastSocketTransport)set.transport;
                // Every message category is routed to the broker, going out through that same
                // service's transport to its configured server endpoint.
                set.iMsg.SetupLocalRegistrationPath( BridgeManager.SERVICE_ID, EnumSet.allOf(ICmbMessage.Categories.class), theTransport::Send );
            }
    }
}
