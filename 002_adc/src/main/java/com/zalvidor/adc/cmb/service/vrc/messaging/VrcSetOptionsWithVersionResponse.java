/*
 * Versioned set-options reply with opcode 0x107, extending VrcSetOptionsResponse. It first encodes
 * or decodes the inherited fields and the response code. Then it handles four single-byte version
 * numbers in this order: current major, current minor, oldest major, oldest minor. equals and
 * toString build on the superclass results, so ResponseCode is compared and printed before the
 * version fields.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrcSetOptionsWithVersionResponse extends VrcSetOptionsResponse {

    public int CurrentMajorVersion;
    public int CurrentMinorVersion;
    public int OldestMajorVersion;
    public int OldestMinorVersion;

    /*
     * Preparation functions
     */

    @Override
    public int GetOpcode() {
        return 0x107;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcSetOptionsWithVersionResponse) {
            VrcSetOptionsWithVersionResponse msg = (VrcSetOptionsWithVersionResponse)obj;
            // super.equals already compares the base fields and ResponseCode, so this part adds
            // only the four version numbers.
            boolean ret = super.equals(obj);
            ret &= CurrentMajorVersion == msg.CurrentMajorVersion;
            ret &= CurrentMinorVersion == msg.CurrentMinorVersion;
            ret &= OldestMajorVersion == msg.OldestMajorVersion;
            ret &= OldestMinorVersion == msg.OldestMinorVersion;
            return ret;
        } else {
            return false;
        }
    }

    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append(" | CurrentMajorVersion: ");
        ret.append(CurrentMajorVersion);
        ret.append(" | CurrentMinorVersion: ");
        ret.append(CurrentMinorVersion);
        ret.append(" | OldestMajorVersion: ");
        ret.append(OldestMajorVersion);
        ret.append(" | OldestMinorVersion: ");
        ret.append(OldestMinorVersion);
        return ret.toString();
    }

    /*
     * Generation functions
     */

    @Override
    public void Encode(OutputStream os) throws IOException {
        super.Encode(os);
        os.write(CurrentMajorVersion);
        os.write(CurrentMinorVersion);
        os.write(OldestMajorVersion);
        os.write(OldestMinorVersion);
    }

    @Override
    public void Decode(InputStream is) throws IOException {
        super.Decode(is);
        // These reads must keep the order used by Encode; swapping any two would shift every later
        // version number.
        CurrentMajorVersion = is.read();
        CurrentMinorVersion = is.read();
        OldestMajorVersion = is.read();
        OldestMinorVersion = is.read();
    }

}
