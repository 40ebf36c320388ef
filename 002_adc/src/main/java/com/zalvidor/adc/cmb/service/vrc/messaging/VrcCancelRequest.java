/*
 * Cancels a call. It reuses the VrcVoiceCallRequest fields, encoding and equality, and is
 * distinguished only by opcode VOICE_CALL_CANCEL_REQUEST (0x0149).
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

/**
 * Used to cancel the current call
 */
public class VrcCancelRequest extends VrcVoiceCallRequest {

  @Override
  public int GetOpcode() {
    return VOICE_CALL_CANCEL_REQUEST;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcVoiceCallRequest) {
      return super.equals(obj);
    }
    return false;
  }
}
