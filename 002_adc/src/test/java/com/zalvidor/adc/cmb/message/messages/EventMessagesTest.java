/*
 * Checks that event messages come back unchanged after Wire stamps a header on them and passes
 * them through CmbMessageFactory's Encode and then Decode. Each test fills one event's fields,
 * sends it, and compares the decoded copy with the original through assertEquals, so the result
 * rests on the message classes' own equality. Wire sets the header on the original before
 * encoding, so header fields are part of that comparison as well.
 */
package com.zalvidor.adc.cmb.message.messages;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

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
    @Test
    public void ConnectionStatusEventTravelsWithTimestampAndAlarm() {
        EventXrtConnStatus status = new EventXrtConnStatus();
        status.SetIp("10.0.0.9");
        status.SetPort(8002L);
        status.SetStatus(ConnectionStatus.Disconnected);
        status.SetAlarmOn(true);
        status.SetTimestamp(1700000000789L);

        // The cast also checks the decoded type: if the factory built a different message class,
        // the test fails here with a ClassCastException before any field is compared.
        IEventXrtConnStatus received = (IEventXrtConnStatus) Wire.SendAndReceive(status);
        assertEquals(status, received);
        // The category is read from the decoded copy, so this checks what the decoded type
        // reports, not only what was sent.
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
        // Shifting 1 left by CallStart's ordinal gives a mask with just that one bit set, so only
        // the CallStart flag is carried; the mask depends on the order in which the enum declares
        // its constants.
        callError.SetCallAttribute(FlagsCallAttributes.GetFlags(1L << FlagsCallAttributes.EnumFlagsCallAttributes.CallStart.ordinal()));

        IEventCallError received = (IEventCallError) Wire.SendAndReceive(callError);
        assertEquals(callError, received);
    }
}
