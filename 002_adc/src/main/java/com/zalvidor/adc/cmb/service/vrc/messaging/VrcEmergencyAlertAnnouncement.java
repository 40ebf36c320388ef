/*
 * Emergency alert announcement that shares the final Encode layout and the Decode of
 * VrcEmergencyAlertRequest; only its opcode differs, EMERGENCY_ALERT_ANNOUNCEMENT (0x0170).
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

public class VrcEmergencyAlertAnnouncement extends VrcEmergencyAlertRequest {

  @Override
  public int GetOpcode() {
    return EMERGENCY_ALERT_ANNOUNCEMENT;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcEmergencyAlertRequest) {
      return super.equals(obj);
    }
    return false;
  }
}
