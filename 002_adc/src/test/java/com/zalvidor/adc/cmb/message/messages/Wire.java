package com.zalvidor.adc.cmb.message.messages;

import static org.junit.Assert.assertNotNull;

import java.util.UUID;

import com.zalvidor.adc.cmb.message.factories.CmbMessageFactory;
import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;

/**
 * The message tests' way onto the bus and back.
 */
class Wire {
    /**
     * Stamps the header as BaseService does, then sends the message through the factory and
     * decodes the bytes.
     */
    static ICmbMessage SendAndReceive(CmbMessage msg) {
        msg.SetSourceAddressUUID(UUID.randomUUID());
        msg.SetTargetAddressUUID(UUID.randomUUID());
        msg.SetBridgeId(0xC0A80A05L);
        msg.SetMessageId(77);
        ICmbMessage received = CmbMessageFactory.Default.Decode(CmbMessageFactory.Default.Encode(msg));
        assertNotNull(received);
        return received;
    }
}
