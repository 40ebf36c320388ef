/*
 * Versioned set-options request with opcode 0x106. After the superclass fields it carries one byte
 * each for MajorProtocol and MinorProtocol, then a 16-bit KeepaliveInterval. Its body is the same
 * four bytes long as VrcSetOptionsRequest's, with the version bytes where that message has its two
 * fixed bytes. Encode and Decode use the same field order, so a message that is encoded and then
 * decoded compares equal on these fields.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrcSetOptionsWithVersionRequest extends VrcBaseRequestResponse {

    public int MajorProtocol;
    public int MinorProtocol;
    /**
     * Defaults to 5, as in VrcSetOptionsRequest, and Decode overwrites it.
     */
    public int KeepaliveInterval = 5;

    /*
     * Preparation functions
     */

    @Override
    public int GetOpcode() {
        return 0x106;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcSetOptionsWithVersionRequest) {
            VrcSetOptionsWithVersionRequest msg = (VrcSetOptionsWithVersionRequest)obj;
            boolean ret = super.equals(obj);
            ret &= MajorProtocol == msg.MajorProtocol;
            ret &= MinorProtocol == msg.MinorProtocol;
            ret &= KeepaliveInterval == msg.KeepaliveInterval;
            return ret;
        } else {
            return false;
        }
    }

    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append(" | MajorProtocol: ");
        ret.append(MajorProtocol);
        ret.append(" | MinorProtocol: ");
        ret.append(MinorProtocol);
        ret.append(" | KeepaliveInterval: ");
        ret.append(KeepaliveInterval);
        return ret.toString();
    }

    /*
     * Generation functions
     */

    @Override
    public void Encode(OutputStream os) throws IOException {
        super.Encode(os);
        // Each version number is written as a single byte, so values above 255 lose their high
        // bits.
        os.write(MajorProtocol);
        os.write(MinorProtocol);
        BeByteShift.PutUint16(KeepaliveInterval, os);
    }

    @Override
    public void Decode(InputStream is) throws IOException {
        super.Decode(is);
        MajorProtocol = is.read();
        MinorProtocol = is.read();
        KeepaliveInterval = BeByteShift.GetUint16(is);
    }

}
