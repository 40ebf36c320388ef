/*
 * Emergency call start that takes its fields, encoding and equality from VrcVoiceCallStart and is
 * told apart only by opcode EMERGENCY_VOICE_CALL_START (0x0165).
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

public class VrcEmergencyVoiceCallStart extends VrcVoiceCallStart {

  @Override
  public int GetOpcode() {
    return EMERGENCY_VOICE_CALL_START;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcEmergencyVoiceCallStart) {
      return super.equals(obj);
    }
    return false;
  }
}
