/*
 * Response message with opcode 0x154. Its content and equality come from VrcPrivateCSBKResponse,
 * and only the opcode and the type check are its own.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

public class VrcRemoteMonitorResponse extends VrcPrivateCSBKResponse {

    /*
     * Preparation functions
     */

    @Override
    public int GetOpcode() {
        return 0x154;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcRemoteMonitorResponse) {
            return super.equals(obj);
        } else {
            return false;
        }
    }

}
