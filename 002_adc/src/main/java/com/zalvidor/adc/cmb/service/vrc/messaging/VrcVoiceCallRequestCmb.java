/*
 * Keeps the parent's fields, encoding and equality, but reports opcode 359.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

public class VrcVoiceCallRequestCmb extends VrcVoiceCallRequest
{
  @Override
  public int GetOpcode()
  {
    return 359;
  }
}
