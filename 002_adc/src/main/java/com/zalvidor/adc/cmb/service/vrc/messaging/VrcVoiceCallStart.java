package com.zalvidor.adc.cmb.service.vrc.messaging;

/**
 * Bus message for the start of a call.
 */
public class VrcVoiceCallStart extends VrcVoiceCallEnd
{
  @Override
  public int GetOpcode()
  {
    return 356;
  }
  
  @Override
  public boolean equals(Object obj)
  { 
    // Equal only to another VrcVoiceCallStart. The fields are compared by VrcVoiceCallEnd.
    if(obj != null && obj instanceof VrcVoiceCallStart)
    {
      return super.equals(obj);
    }      
    return false;
  }
}
