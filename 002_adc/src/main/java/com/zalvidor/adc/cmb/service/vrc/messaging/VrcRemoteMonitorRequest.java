/*
 * Request message with opcode 0x153. It carries the fields of VrcPrivateCSBKRequest plus one byte,
 * TxMultiplier. Decode and Encode both call the superclass first and then handle that byte, so on
 * the wire the byte always follows the inherited fields.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrcRemoteMonitorRequest extends VrcPrivateCSBKRequest {

    public int TxMultiplier;

    /*
     * Preparation functions
     */

    @Override
    public int GetOpcode() {
        return 0x153;
    }

    @Override
    public void Decode(InputStream is) throws IOException {
        super.Decode(is);
        TxMultiplier = is.read();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcRemoteMonitorRequest) {
            VrcRemoteMonitorRequest msg = (VrcRemoteMonitorRequest)obj;
            boolean ret = super.equals(obj);
            // Reserved_1 and Reserved_2 are inherited fields, and they are compared here in
            // addition to what super.equals checks.
            ret &= Reserved_1 == msg.Reserved_1;
            ret &= Reserved_2 == msg.Reserved_2;
            ret &= TxMultiplier == msg.TxMultiplier;
            return ret;
        } else {
            return false;
        }
    }

    /*
     * Generation functions
     */

    @Override
    public void Encode(OutputStream os) throws IOException {
        super.Encode(os);
        // OutputStream.write keeps only the low 8 bits, so a TxMultiplier of 300 is sent as 44.
        os.write(TxMultiplier);
    }

}
