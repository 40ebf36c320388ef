package com.zalvidor.adc.cmb.presence.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ReliableSubscribev2Test {
    @Test
    public void SubscribeCarriesMaximumExpiresBothWays() throws Exception {
        // Built as PnClient.RegisterAll builds it.
        ReliableSubscribev2 subscribe = new ReliableSubscribev2();
        subscribe.DialogId = 0x1234;
        subscribe.SetExpires(0xFFFFFFFFL);
        subscribe.SetEntities("*");
        subscribe.SetEvents("1", "2", "7", "3");

        byte[] encoded = subscribe.Encode();
        // msgId 20, dialog id low byte first, then Expires: tag 1, length 4, FF FF FF FF.
        assertArrayEquals(new byte[] { 20, 0x34, 0x12, 1, 4, -1, -1, -1, -1 }, Arrays.copyOf(encoded, 9));

        ReliableSubscribev2 decoded = (ReliableSubscribev2) PnMessage.Decode(encoded);
        assertEquals(0x1234, decoded.DialogId);
        assertEquals(0xFFFFFFFFL, decoded.GetExpires());
        assertEquals("*", decoded.GetEntities());
        // Forwarded as received, it encodes to the same bytes.
        assertArrayEquals(encoded, decoded.Encode());
    }
}
