/*
 * Set-options request with opcode 0x100. After the superclass fields, its body is two fixed bytes
 * followed by a 16-bit KeepaliveInterval. Encode writes the constants 3 and 0 first, and Decode
 * reads and discards two bytes at the same place, so the interval is read from the matching
 * offset.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrcSetOptionsRequest extends VrcBaseRequestResponse {

    /**
     * Defaults to 5 when the sender does not set it; Decode overwrites it.
     */
    public int KeepaliveInterval = 5;

    /*
     * Preparation functions
     */

    @Override
    public int GetOpcode() {
        return 0x100;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcSetOptionsRequest) {
            VrcSetOptionsRequest msg = (VrcSetOptionsRequest)obj;
            boolean ret = super.equals(obj);
            ret &= KeepaliveInterval == msg.KeepaliveInterval;
            return ret;
        } else {
            return false;
        }
    }

    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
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
        os.write(3);
        os.write(0);
        BeByteShift.PutUint16(KeepaliveInterval, os);
    }

    @Override
    public void Decode(InputStream is) throws IOException {
        super.Decode(is);
        // These two bytes are skipped without being checked, so other values there still decode.
        is.read();
        is.read();
        KeepaliveInterval = BeByteShift.GetUint16(is);
    }

}
