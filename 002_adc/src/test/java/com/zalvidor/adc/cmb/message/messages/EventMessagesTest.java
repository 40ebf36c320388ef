package com.zalvidor.adc.cmb.message.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

import com.zalvidor.adc.cmb.message.factories.CmbMessageFactory;
import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventCallError;
import com.zalvidor.adc.cmb.message.messages.concrete.event.EventXrtConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.FlagsCallAttributes;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.CallErrorReason;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.ConnectionStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.EnumEventCallErrorType;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventCallError;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.IEventXrtConnStatus;
import com.zalvidor.adc.cmb.message.messages.interfaces.event.SubSystem;

/**
 * Event messages as the system managers raise them, encoded and decoded through
 * CmbMessageFactory.
 */
public class EventMessagesTest {
    /**
     * Stamps the header as BaseService does, then sends the message through the factory and
     * decodes the bytes.
     */
    private static ICmbMessage SendAndReceive(CmbMessage msg) {
        msg.SetSourceAddressUUID(UUID.randomUUID());
        msg.SetTargetAddressUUID(new UUID(0L, 0L));
        msg.SetBridgeId(42L);
        msg.SetMessageId(9);
        ICmbMessage received = CmbMessageFactory.Default.Decode(CmbMessageFactory.Default.Encode(msg));
        assertNotNull(received);
        return received;
    }

    @Test
    public void ConnectionStatusEventTravelsWithTimestampAndAlarm() {
        EventXrtConnStatus status = new EventXrtConnStatus();
        status.SetIp("10.0.0.9");
        status.SetPort(8002L);
        status.SetStatus(ConnectionStatus.Disconnected);
        status.SetAlarmOn(true);
        status.SetTimestamp(1700000000789L);

        IEventXrtConnStatus received = (IEventXrtConnStatus) SendAndReceive(status);
        assertEquals(status, received);
        assertEquals(1700000000789L, received.GetTimestamp());
        assertTrue(received.GetAlarmOn());
        assertEquals(ICmbMessage.Categories.EVENT, received.GetCategory());
    }

    @Test
    public void CallErrorTravelsAsSent() {
        EventCallError callError = new EventCallError();
        callError.SetTimestamp(1700000000999L);
        callError.SetReason(CallErrorReason.TargetNotAvailable);
        callError.SetSubSystem(SubSystem.BridgedSystem);
        callError.SetCallType(EnumEventCallErrorType.PrivateCall);
        callError.SetSourceId(1001L);
        callError.SetTargetId(2002L);
        callError.SetCallAttribute(FlagsCallAttributes.GetFlags(1L << FlagsCallAttributes.EnumFlagsCallAttributes.CallStart.ordinal()));

        IEventCallError received = (IEventCallError) SendAndReceive(callError);
        assertEquals(callError, received);
        assertTrue(received.GetCallAttribute().IsCallStart());
    }
}
