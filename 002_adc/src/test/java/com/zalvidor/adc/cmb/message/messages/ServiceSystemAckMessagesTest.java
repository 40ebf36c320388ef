/*
 * Sends acknowledgement, service-registration and system-control messages through Wire and checks
 * that each decoded copy equals the original. Wire stamps random UUIDs, a bridge id and a message
 * id onto each message before encoding, so the comparison covers those header fields as well as
 * the body. One test sends a failed ack and checks the category its decoded copy reports. Others
 * send a registration carrying an array of category values, a service-info response, and the
 * system messages Hello, Ping and ShutdownRequest.
 */
package com.zalvidor.adc.cmb.message.messages;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zalvidor.adc.cmb.message.messages.concrete.ack.AckMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.service.Register;
import com.zalvidor.adc.cmb.message.messages.concrete.service.ServiceInfoResp;
import com.zalvidor.adc.cmb.message.messages.concrete.system.Hello;
import com.zalvidor.adc.cmb.message.messages.concrete.system.Ping;
import com.zalvidor.adc.cmb.message.messages.concrete.system.ShutdownRequest;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.FailureReasons;
import com.zalvidor.adc.cmb.message.messages.interfaces.ack.IAckMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.service.IRegister;
import com.zalvidor.adc.cmb.message.messages.interfaces.system.IShutdownRequest;

/**
 * Registration and control traffic between a service's Proxy and the broker: ack, service and
 * system messages, each encoded and decoded through CmbMessageFactory.
 */
public class ServiceSystemAckMessagesTest {
    @Test
    public void AckTravelsWithSuccessAndReason() {
        AckMessage ack = new AckMessage();
        // A failed ack with a reason is used, so both the false flag and the enum reason have to
        // come back.
        ack.SetSuccess(false);
        ack.SetReason(FailureReasons.SERVICE_NOT_FOUND);
        ack.SetIsResponse(true);

        IAckMessage received = (IAckMessage) Wire.SendAndReceive(ack);
        assertEquals(ack, received);
        // The category is taken from the decoded copy, checking what the decoded ack type reports.
        assertEquals(ICmbMessage.Categories.ACKNOWLEDGEMENTS, received.GetCategory());
    }

    @Test
    public void RegisterAndServiceInfoRespTravelAsSent() {
        Register register = new Register();
        register.SetName("XrtSystemManager");
        register.SetServiceType(3);
        // Categories are sent as their int values from GetVal, so the array survives only if the
        // element order and the values are kept.
        register.SetRegisteredCategories(new int[] { ICmbMessage.Categories.BASECALL.GetVal(), ICmbMessage.Categories.PRESENCE.GetVal() });
        register.SetSubscriptionsHandledClientSide(true);

        IRegister receivedRegister = (IRegister) Wire.SendAndReceive(register);
        assertEquals(register, receivedRegister);

        ServiceInfoResp info = new ServiceInfoResp();
        info.SetName("BridgeManager");
        info.SetStartTime(1700000000123L);
        info.SetHostname("bridge-host");
        info.SetIpAddress("10.0.0.5");
        info.SetVersion("2.80.0");
        info.SetRunningOnBroker(true);
        info.SetIsResponse(true);

        assertEquals(info, Wire.SendAndReceive(info));
    }

    @Test
    public void SystemMessagesTravelAsSent() {
        // Hello sets no fields of its own, so its round trip checks the header Wire stamps and the
        // type the factory decodes.
        Hello hello = new Hello();
        assertEquals(hello, Wire.SendAndReceive(hello));

        Ping ping = new Ping();
        assertEquals(ping, Wire.SendAndReceive(ping));

        ShutdownRequest shutdown = new ShutdownRequest();
        // The timeout is the only body field, so it must come back as 30000.
        shutdown.SetTimeout(30000L);
        IShutdownRequest received = (IShutdownRequest) Wire.SendAndReceive(shutdown);
        assertEquals(shutdown, received);
    }
}
