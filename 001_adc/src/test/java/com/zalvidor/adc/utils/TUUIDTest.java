/*
 * Tests TUUID's conversion between a UUID and 16 big-endian bytes, its upper-case hyphenated
 * string form, and an Encode and Decode round trip through a stream.
 */
package com.zalvidor.adc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.junit.Test;

public class TUUIDTest {
    @Test
    public void ConvertsBigEndianBothWays() throws Exception {
        UUID uuid = new UUID(0x0102030405060708L, 0x090A0B0C0D0E0F10L);
        byte[] bytes = TUUID.Convert(uuid);
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 }, bytes);
        assertEquals(uuid, TUUID.Convert(bytes));
        assertEquals("01020304-0506-0708-090A-0B0C0D0E0F10", new TUUID(uuid).toString());

        // A negative most-significant half checks that sign bits survive both conversions. A
        // 15-byte array is expected to give null rather than throw.
        UUID negative = new UUID(-1L, 0x80L);
        assertEquals(negative, TUUID.Convert(TUUID.Convert(negative)));
        assertNull(TUUID.Convert(new byte[15]));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TUUID(uuid).Encode(out);
        // A TUUID built on an empty array serves only as the target of Decode, which must fill it
        // with what Encode wrote.
        TUUID decoded = new TUUID(new byte[0]);
        decoded.Decode(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(uuid, decoded.ToUUID());
    }
}
