package com.zalvidor.adc.cmb.service.vrc.messaging;

/// <summary>
/// Client intent and response
/// </summary>
public class VrcLocalVoiceDeRegReq extends VrcVoiceDeRegRequest
{ 
    public VrcLocalVoiceDeRegReq()
         {
        }
    
    /**
     * This reuses VrcVoiceDeRegRequest's fields and coding. Only the opcode, 0x0166, differs.
     */
    @Override    
    public int GetOpcode() { return 0x0166; }
}
