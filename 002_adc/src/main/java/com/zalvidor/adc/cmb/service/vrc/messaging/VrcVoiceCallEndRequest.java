/*
 * Request with opcode 0x14B that reuses the whole VrcVoiceCallRequest layout; only the opcode and
 * the type check in equals are its own.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

public class VrcVoiceCallEndRequest extends VrcVoiceCallRequest {

    /*
     * Preparation functions
     */

    @Override
    public int GetOpcode() {
        return 0x14B;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VrcVoiceCallEndRequest) {
            return super.equals(obj);
        } else {
            return false;
        }
    }
}
