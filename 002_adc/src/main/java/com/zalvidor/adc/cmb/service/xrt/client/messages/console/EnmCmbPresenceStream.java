/*
 * Carries a presence snapshot, opcode 0x8407, of subscribers and groups, each held as a list of
 * RegistrationRecord. The body is an 8-byte nanosecond timestamp, then a 4-byte subscriber count
 * and that many records, then a 4-byte group count and that many records. Encode and Decode walk
 * this layout in the same order, and GetLen sums it from the current list sizes. toString prints
 * each record's Id and registration flag, with CRLF between the timestamp, the subscribers and the
 * groups.
 */
package com.zalvidor.adc.cmb.service.xrt.client.messages.console;

import com.zalvidor.adc.cmb.service.xrt.client.messages.EchoNetMsg;
import com.zalvidor.adc.cmb.service.xrt.client.messages.console.calls.RegistrationRecord;
import com.zalvidor.adc.streams.BeByteShift;
import com.zalvidor.adc.utils.TUUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EnmCmbPresenceStream extends EchoNetMsg
{
    public static final int OP_CODE = 0x8407;

    private final static String MESSAGE_TEXT = "Cmb Presence Stream";

    public EnmCmbPresenceStream()
    {

    }

    public long TimestampNs = 0;

    public List<RegistrationRecord> Subscribers = new ArrayList<RegistrationRecord>();

    public List<RegistrationRecord> Groups = new ArrayList<RegistrationRecord>();

    @Override
    public int GetOpCode()
    {
        return OP_CODE;
    }

    @Override
    public String GetText()
    {
        return MESSAGE_TEXT;
    }

    @Override
    public int GetLen()
    {
        // Example: 2 subscribers and 3 groups give 8 + 4 + 4 + 5 * 4 = 36 bytes.
        int ret = 0;

        ret += 8;   // Timestamp
        ret += 4;   // List Size
        ret += 4;   // List Size

        // Each RegistrationRecord is 4 bytes
        ret += (Subscribers.size() + Groups.size()) * 4;

        return ret;
    }

    @Override
    public void Encode(OutputStream os) throws IOException
    {
        super.Encode(os);

        BeByteShift.PutUint64(TimestampNs, os);

        // Each count goes out just before its records so Decode knows how many to read; writing
        // the groups first would swap the two lists at the receiver.
        BeByteShift.PutUint32(Subscribers.size(), os);
        for (RegistrationRecord rec : Subscribers)
        {
            rec.Encode(os);
        }

        BeByteShift.PutUint32(Groups.size(), os);
        for (RegistrationRecord rec : Groups)
        {
            rec.Encode(os);
        }
    }

    public void Decode(TUUID mid, int vers, InputStream ios) throws IOException
    {
        super.Decode(mid, vers);

        TimestampNs = BeByteShift.GetUint64(ios);

        // Fresh lists replace the old ones, so decoding into a reused object drops earlier records
        // instead of appending to them.
        Subscribers = new ArrayList<RegistrationRecord>();
        // The count is unsigned 32-bit, so it is held in a long; a count of 0 leaves the list
        // empty.
        long subscribersCount = BeByteShift.GetUint32(ios);
        for (int i = 0; i < subscribersCount; i++)
        {
            RegistrationRecord rr = new RegistrationRecord();
            rr.Decode(ios);
            Subscribers.add(rr);
        }

        Groups = new ArrayList<RegistrationRecord>();
        long groupsCount = BeByteShift.GetUint32(ios);
        for (int i = 0; i < groupsCount; i++)
        {
            RegistrationRecord rr = new RegistrationRecord();
            rr.Decode(ios);
            Groups.add(rr);
        }
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(super.toString());
        builder.append(" - TimestampNs: ");
        builder.append(TimestampNs);
        builder.append(" ");

        builder.append("\r\nSubscribers:");
        for (RegistrationRecord rr : Subscribers)
        {
            builder.append("(");
            builder.append(rr.Id);
            builder.append(":");
            builder.append(rr.IsRegistered());
            builder.append(")");
        }

        builder.append("\r\n");

        builder.append("Groups:");
        for (RegistrationRecord rr : Groups)
        {
            builder.append("(");
            builder.append(rr.Id);
            builder.append(":");
            builder.append(rr.IsRegistered());
            builder.append(")");
        }
        return builder.toString();
    }

}
