/*
 * Represents a message whose body follows the base message header as a fixed run of big-endian
 * fields. Encode writes the header and then the body, and Decode reads them back in exactly the
 * same order, so any change to one must be made to the other. Equals compares the base fields and
 * every body field, and toString prints them in wire order.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("unused")
public class VrcVoiceTxStart extends VrcBaseMessage
{
    // Properties >>
    public VrcCallAttributes CallAttributes;
    public long CallId;
    public long SiteId;
    public int Slot;
    public long SourceId;
    public long TargetId;
    public VrcCallTypes CallType;
    public int SystemId;
    // Properties <<

    // Opcode >>
    @Override
    public int GetOpcode()
    {
        return 0x0160;
    }
    // Opcode <<


    // Constructor >>
    public VrcVoiceTxStart()
    {
        super();
        CallAttributes = new VrcCallAttributes();
    }
    // Constructor <<


    // Serialization Methods >>
    @Override
    public void Encode(OutputStream outputStream) throws IOException
    {
        // The wire order is CallId, SystemId, CallType, SourceId, TargetId, SiteId, Slot,
        // CallAttributes, which differs from the order the fields are declared in.
        super.Encode(outputStream);
        BeByteShift.PutUint32(this.CallId, outputStream);
        BeByteShift.PutUint16(this.SystemId, outputStream);
        // OutputStream.write(int) keeps only the low 8 bits, so a CallType value or Slot above 255
        // is truncated; the Slot write below behaves the same way.
        outputStream.write(this.CallType.Value());
        BeByteShift.PutUint32(this.SourceId, outputStream);
        BeByteShift.PutUint32(this.TargetId, outputStream);
        BeByteShift.PutUint32(this.SiteId, outputStream);
        outputStream.write(this.Slot);
        BeByteShift.PutUint32(this.CallAttributes.Get(), outputStream);
    }

    @Override
    public void Decode(InputStream inputStream) throws IOException
    {
        super.Decode(inputStream);
        this.CallId = BeByteShift.GetUint32(inputStream);
        this.SystemId = BeByteShift.GetUint16(inputStream);
        // InputStream.read() returns 0..255, or -1 at end of stream, and a -1 is passed on
        // unchanged; Slot below can receive -1 the same way.
        this.CallType = VrcCallTypes.FromValue(inputStream.read());
        this.SourceId = BeByteShift.GetUint32(inputStream);
        this.TargetId = BeByteShift.GetUint32(inputStream);
        this.SiteId = BeByteShift.GetUint32(inputStream);
        this.Slot = inputStream.read();
        this.CallAttributes = new VrcCallAttributes(BeByteShift.GetUint32(inputStream));
    }
    // Serialization Methods <<


    // Base Overrides >>
    @Override public boolean equals(Object obj)
    {
        boolean ret = false;

        if (obj != null && obj instanceof VrcVoiceTxStart)
        {
            VrcVoiceTxStart msg = (VrcVoiceTxStart)obj;
            // The comparisons are combined with &= rather than short-circuited, so every
            // comparison runs even after a mismatch; instances of subclasses also pass the
            // instanceof test.
            ret = super.equals(obj);
            ret &= this.CallId == msg.CallId;
            ret &= this.SystemId == msg.SystemId;
            ret &= this.CallType.equals(msg.CallType);
            ret &= this.SourceId == msg.SourceId;
            ret &= this.TargetId == msg.TargetId;
            ret &= this.SiteId == msg.SiteId;
            ret &= this.Slot == msg.Slot; 
            ret &= this.CallAttributes.equals(msg.CallAttributes);
        }

        return ret;
    }

    @Override public String toString()
    {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append(" | CallId: ");
        ret.append(this.CallId);
        ret.append(" | SystemId: ");
        ret.append(this.SystemId);
        ret.append(" | CallType: ");
        ret.append(this.CallType);
        ret.append(" | SourceId: ");
        ret.append(this.SourceId);
        ret.append(" | TargetId: ");
        ret.append(this.TargetId);
        ret.append(" | SiteId: ");
        ret.append(this.SiteId);
        ret.append(" | Slot: ");
        ret.append(this.Slot);
        ret.append(" | CallAttributes: [");
        ret.append(this.CallAttributes);
        ret.append("]");

        return ret.toString();
    }// ToString()
    // Base Overrides <<
}// class VrcVoiceTxStart
