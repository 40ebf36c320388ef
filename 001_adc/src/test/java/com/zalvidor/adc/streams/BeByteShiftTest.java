/*
 * Tests the big-endian integer, string, UTF-16 and CRC-16 helpers of BeByteShift. Each case writes
 * values to a byte stream, checks the exact bytes, then reads the values back in the same order.
 */
package com.zalvidor.adc.streams;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class BeByteShiftTest {
    @Test
    public void IntegersAreBigEndian() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The four writes add 2, 3, 4 and 8 bytes, 17 in all, each high byte first. 0xF1E2D3C4 is
        // passed as a long because it is larger than an int can hold.
        BeByteShift.PutUint16(0x1234, out);
        BeByteShift.PutUint24(0x56789A, out);
        BeByteShift.PutUint32(0xF1E2D3C4L, out);
        BeByteShift.PutUint64(0x0102030405060708L, out);
        byte[] bytes = out.toByteArray();
        assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xF1, (byte) 0xE2, (byte) 0xD3, (byte) 0xC4,
                1, 2, 3, 4, 5, 6, 7, 8 }, bytes);

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        assertEquals(0x1234, BeByteShift.GetUint16(in));
        assertEquals(0x56789A, BeByteShift.GetUint24(in));
        assertEquals(0xF1E2D3C4L, BeByteShift.GetUint32(in));
        assertEquals(0x0102030405060708L, BeByteShift.GetUint64(in));
        // The array overload reads at an offset: 0xF1E2D3C4 starts at byte 5, right after the
        // 2-byte and the 3-byte values.
        assertEquals(0xF1E2D3C4L, BeByteShift.GetUint32(bytes, 5));
    }

    @Test
    public void VariableLengthUintUsesTheFewestBytes() throws Exception {
        // Each value is expected in the fewest bytes that hold it: 0xFF fits in one, 0x100 needs
        // two (1, 0), and 0xFFFFFFFF needs four.
        assertArrayEquals(new byte[] { (byte) 0xFF }, BeByteShift.PutVlUint(0xFF).toByteArray());
        assertArrayEquals(new byte[] { 1, 0 }, BeByteShift.PutVlUint(0x100).toByteArray());
        assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, BeByteShift.PutVlUint(0xFFFFFFFFL).toByteArray());
        assertEquals(0xFFFFFFFFL, BeByteShift.GetVlUint(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }));
    }

    @Test(expected = java.io.IOException.class)
    public void VariableLengthUintOfFiveBytesThrows() throws Exception {
        // Five bytes are one more than the four-byte case that reads back above, so an IOException
        // is expected here, although all five bytes are zero.
        BeByteShift.GetVlUint(new byte[5]);
    }

    @Test
    public void NtiStrings() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BeByteShift.PutString("abc", out);
        BeByteShift.PutBigString("de", out);
        BeByteShift.PutStringNullTerminated("fg", out);
        // The expected bytes show three framings: a one-byte length before "abc", a two-byte
        // big-endian length (0, 2) before "de", and a 0 byte after "fg".
        assertArrayEquals(new byte[] { 3, 'a', 'b', 'c', 0, 2, 'd', 'e', 'f', 'g', 0 }, out.toByteArray());

        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals("abc", BeByteShift.GetString(in));
        assertEquals("de", BeByteShift.GetBigString(in));
        assertEquals("fg", BeByteShift.GetStringNullTerminated(in));

        // A round trip through UTF-16LE keeps the non-ASCII é.
        assertEquals("h\u00e9", BeByteShift.GetUtf16Le(BeByteShift.PutUtf16Le("h\u00e9")));
    }

    @Test
    public void Crc16Ccitt() {
        // The standard check input; polynomial 0x1021, start 0, result inverted.
        assertEquals(0xCE3C, BeByteShift.GetCrc16CCITT("123456789".getBytes(StandardCharsets.US_ASCII)));
        byte[] framed = "xx123456789".getBytes(StandardCharsets.US_ASCII);
        // The offset and length form skips the two leading bytes and takes nine, so it must give
        // the same CRC as the bare check input.
        assertEquals(0xCE3C, BeByteShift.GetCrc16CCITT(framed, 2, 9));
    }
}
