/*
 * Emergency alert response carried in the VrcPrivateCSBKResponse layout and equality, identified
 * by opcode EMERGENCY_ALERT_RESPONSE (0x0172).
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

public class VrcEmergencyAlertResponse extends VrcPrivateCSBKResponse {

  @Override
  public int GetOpcode() {
    return EMERGENCY_ALERT_RESPONSE;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcEmergencyAlertResponse) {
      return super.equals(obj);
    }
    return false;
  }
}
