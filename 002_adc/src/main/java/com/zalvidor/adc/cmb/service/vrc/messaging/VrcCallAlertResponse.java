/*
 * Call alert response that reuses the VrcPrivateCSBKRequest layout and equality and is sent and
 * decoded under opcode CALL_ALERT_RESPONSE (0x0176).
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

public class VrcCallAlertResponse extends VrcPrivateCSBKRequest {

  @Override
  public int GetOpcode() {
    return CALL_ALERT_RESPONSE;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcCallAlertResponse) {
      return super.equals(obj);
    }
    return false;
  }
}
