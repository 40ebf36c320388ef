/*
 * Response message with opcode 0x150 holding a system id, the source and target ids of the
 * request, and a result code. After the superclass fields its body is 11 bytes: 2 for SystemId, 4
 * each for the two ids, and 1 for the code. GetLogLevel chooses a log severity from that code.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrcSubscriberPrivateVoiceResponse extends VrcBaseRequestResponse {

    public int SystemId;
    /**
     * The ids are held in long fields to match the 32-bit BeByteShift calls used for them in
     * Encode and Decode.
     */
    public long RequestSourceId;
    public long RequestTargetId;
    public VrcResponseCodes ResponseCode;

    /*
     * Preparation functions
     */

    @Override
    public int GetOpcode() {
        return 0x150;
    }

    @Override
    public LogLevel GetLogLevel() {
        // Success and RequestQueued keep the superclass level, and CallInProgress and
        // TxStoppedDueToTot give Notice. RequestInProgress gives Warning, and every other code,
        // including Unexpected, falls through to Error.
        switch (ResponseCode) {
            case Success:
                return super.GetLogLevel();
            case CallInProgress:
            case TxStoppedDueToTot:
                return LogLevel.Notice;
            case RequestInProgress:
                return LogLevel.Warning;
            case RequestQueued:
                return super.GetLogLevel();
        }
        return LogLevel.Error;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcSubscriberPrivateVoiceResponse) {
            VrcSubscriberPrivateVoiceResponse msg = (VrcSubscriberPrivateVoiceResponse)obj;
            boolean ret = super.equals(obj);
            ret &= SystemId == msg.SystemId;
            ret &= RequestSourceId == msg.RequestSourceId;
            ret &= RequestTargetId == msg.RequestTargetId;
            // ResponseCode is compared null-safely, so two messages whose code was never set still
            // compare equal.
            ret &= (ResponseCode == null) ? (msg.ResponseCode == null) : ResponseCode.equals(msg.ResponseCode);
            return ret;
        } else {
            return false;
        }
    }

    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append(" | SystemId: ");
        ret.append(SystemId);
        ret.append(" | RequestSourceId: ");
        ret.append(RequestSourceId);
        ret.append(" | RequestTargetId: ");
        ret.append(RequestTargetId);
        ret.append(" | ResponseCode: ");
        ret.append(ResponseCode);
        return ret.toString();
    }

    /*
     * Generation functions
     */

    @Override
    public void Encode(OutputStream os) throws IOException {
        super.Encode(os);
        BeByteShift.PutUint16(SystemId, os);
        BeByteShift.PutUint32(RequestSourceId, os);
        BeByteShift.PutUint32(RequestTargetId, os);
        os.write(ResponseCode.Value());
    }

    @Override
    public void Decode(InputStream is) throws IOException {
        super.Decode(is);
        SystemId = BeByteShift.GetUint16(is);
        RequestSourceId = BeByteShift.GetUint32(is);
        RequestTargetId = BeByteShift.GetUint32(is);
        ResponseCode = VrcResponseCodes.FromValue(is.read());
    }

}
