package com.zalvidor.adc.cmb.message.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.UUID;

import org.junit.Test;

import com.zalvidor.adc.cmb.message.factories.CmbMessageFactory;
import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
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
    /**
     * Stamps the header as BaseService and Transaction do, then sends the message through the
     * factory and decodes the bytes.
     */
    private static ICmbMessage SendAndReceive(CmbMessage msg) {
        msg.SetSourceAddressUUID(UUID.randomUUID());
        msg.SetTargetAddressUUID(new UUID(0L, 0L));
        msg.SetBridgeId(0xC0A80A05L);
        msg.SetMessageId(77);
        ICmbMessage received = CmbMessageFactory.Default.Decode(CmbMessageFactory.Default.Encode(msg));
        assertNotNull(received);
        return received;
    }

    @Test
    public void AckTravelsWithSuccessAndReason() {
        AckMessage ack = new AckMessage();
        ack.SetSuccess(false);
        ack.SetReason(FailureReasons.SERVICE_NOT_FOUND);
        ack.SetIsResponse(true);

        IAckMessage received = (IAckMessage) SendAndReceive(ack);
        assertEquals(ack, received);
        assertEquals(FailureReasons.SERVICE_NOT_FOUND, received.GetReason());
        assertEquals(ICmbMessage.Categories.ACKNOWLEDGEMENTS, received.GetCategory());
    }

    @Test
    public void RegisterAndServiceInfoRespTravelAsSent() {
        Register register = new Register();
        register.SetName("XrtSystemManager");
        register.SetServiceType(3);
        register.SetRegisteredCategories(new int[] { ICmbMessage.Categories.BASECALL.GetVal(), ICmbMessage.Categories.PRESENCE.GetVal() });
        register.SetSubscriptionsHandledClientSide(true);

        IRegister receivedRegister = (IRegister) SendAndReceive(register);
        assertEquals(register, receivedRegister);
        assertArrayEquals(new int[] { 3, 7 }, receivedRegister.GetRegisteredCategories());
        assertEquals(0xC0A80A05L, receivedRegister.GetBridgeId());

        ServiceInfoResp info = new ServiceInfoResp();
        info.SetName("BridgeManager");
        info.SetStartTime(1700000000123L);
        info.SetHostname("bridge-host");
        info.SetIpAddress("10.0.0.5");
        info.SetVersion("2.80.0");
        info.SetRunningOnBroker(true);
        info.SetIsResponse(true);

        assertEquals(info, SendAndReceive(info));
    }

    @Test
    public void SystemMessagesTravelAsSent() {
        Hello hello = new Hello();
        assertEquals(hello, SendAndReceive(hello));

        Ping ping = new Ping();
        assertEquals(ping, SendAndReceive(ping));

        ShutdownRequest shutdown = new ShutdownRequest();
        shutdown.SetTimeout(30000L);
        IShutdownRequest received = (IShutdownRequest) SendAndReceive(shutdown);
        assertEquals(shutdown, received);
        assertEquals(30000L, received.GetTimeout());
    }
}
