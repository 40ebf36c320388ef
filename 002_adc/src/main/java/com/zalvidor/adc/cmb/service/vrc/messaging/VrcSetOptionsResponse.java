/*
 * Set-options reply with opcode 0x101. It adds one response-code byte after the superclass fields,
 * mapped to and from VrcResponseCodes. VrcSetOptionsWithVersionResponse extends it, so this layout
 * is also the start of that message.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrcSetOptionsResponse extends VrcBaseRequestResponse {

    public VrcResponseCodes ResponseCode;

    /*
     * Preparation functions
     */

    @Override
    public int GetOpcode() {
        return 0x101;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcSetOptionsResponse) {
            VrcSetOptionsResponse msg = (VrcSetOptionsResponse)obj;
            boolean ret = super.equals(obj);
            ret &= ResponseCode == msg.ResponseCode;
            return ret;
        } else {
            return false;
        }
    }

    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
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
        // Only the low 8 bits of the code's value are written, and ResponseCode must be set before
        // encoding.
        os.write(ResponseCode.Value());
    }

    @Override
    public void Decode(InputStream is) throws IOException {
        super.Decode(is);
        // A byte that matches no listed code becomes VrcResponseCodes.Unexpected instead of
        // failing the decode.
        ResponseCode = VrcResponseCodes.FromValue(is.read());
    }

}
