/*
 * Message with opcode 0x162 describing a finished voice call: call id, system, call type, source,
 * target, site, slot, attribute flags and a status code. Encode writes a 25-byte body after the
 * superclass fields (4+2+1+4+4+4+1+4+1 bytes). Decode reads the same fields back in the same order
 * and rebuilds the enum and attribute objects from their raw numbers. GetLogLevel raises the level
 * only for an under-run status.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrcVoiceCallEnd extends VrcBaseMessage {

    public long CallId;
    public int SystemId;
    public VrcCallTypes CallType;
    public long SourceId;
    public long TargetId;
    public long SiteId;
    public int SlotNumber;
    /**
     * These defaults give equals, toString and GetLogLevel non-null attributes and status before
     * Decode replaces them. CallStatusCode starts as Unexpected.
     */
    public VrcCallAttributes CallAttributes = new VrcCallAttributes();
    public VrcCallStatusCodes CallStatusCode = VrcCallStatusCodes.Unexpected;

    /*
     * Preparation functions
     */

    @Override
    public int GetOpcode() {
        return 0x162;
    }

    @Override
    public LogLevel GetLogLevel() {
        // Only UnderRun is singled out; every other status keeps the superclass level.
        switch (CallStatusCode) {
            case UnderRun:
                return LogLevel.Error;
        }
        return super.GetLogLevel();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcVoiceCallEnd) {
            VrcVoiceCallEnd msg = (VrcVoiceCallEnd)obj;
            boolean ret = super.equals(obj);
            ret &= CallId == msg.CallId;
            ret &= SystemId == msg.SystemId;
            ret &= CallType.equals(msg.CallType);
            ret &= SourceId == msg.SourceId;
            ret &= TargetId == msg.TargetId;
            ret &= SiteId == msg.SiteId;
            ret &= SlotNumber == msg.SlotNumber;
            ret &= CallAttributes.equals(msg.CallAttributes);
            ret &= CallStatusCode.equals(msg.CallStatusCode);
            return ret;
        } else {
            return false;
        }
    }

    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append(" | CallId: ");
        ret.append(CallId);
        ret.append(" | SystemId: ");
        ret.append(SystemId);
        ret.append(" | CallType: ");
        ret.append(CallType);
        ret.append(" | SourceId: ");
        ret.append(SourceId);
        ret.append(" | TargetId: ");
        ret.append(TargetId);
        ret.append(" | SiteId: ");
        ret.append(SiteId);
        ret.append(" | SlotNumber: ");
        ret.append(SlotNumber);
        ret.append(" | CallAttributes: ");
        ret.append(CallAttributes);
        ret.append(" | CallStatusCode: ");
        // Prints the raw number first, then the enum's own text in parentheses.
        ret.append(CallStatusCode.Value()).append(" (").append(CallStatusCode).append(")");
        return ret.toString();
    }

    /*
     * Generation functions
     */

    @Override
    public final void Encode(OutputStream os) throws IOException {
        // Fields follow the superclass bytes in exactly the order Decode reads them. The method is
        // final, so subclasses cannot change this layout.
        super.Encode(os);
        BeByteShift.PutUint32(CallId, os);
        BeByteShift.PutUint16(SystemId, os);
        os.write(CallType.Value());
        BeByteShift.PutUint32(SourceId, os);
        BeByteShift.PutUint32(TargetId, os);
        BeByteShift.PutUint32(SiteId, os);
        os.write(SlotNumber);
        BeByteShift.PutUint32(CallAttributes.Get(), os);
        os.write(CallStatusCode.Value());
    }

    @Override
    public void Decode(InputStream is) throws IOException {
        super.Decode(is);
        CallId = BeByteShift.GetUint32(is);
        SystemId = BeByteShift.GetUint16(is);
        CallType = VrcCallTypes.FromValue(is.read());
        SourceId = BeByteShift.GetUint32(is);
        TargetId = BeByteShift.GetUint32(is);
        SiteId = BeByteShift.GetUint32(is);
        SlotNumber = is.read();
        // A new attributes object is built from the 32-bit value, which replaces the default
        // instance.
        CallAttributes = new VrcCallAttributes(BeByteShift.GetUint32(is));
        CallStatusCode = VrcCallStatusCodes.FromValue(is.read());
    }

}
