/*
 * Wraps a single response code after the base class's part, with matching Encode and Decode,
 * equality that tolerates a null code, and a toString for logs.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bus messaging response message confirming deregistration.
 */
public class VrcVoiceDeRegResponse extends VrcBaseRequestResponse
{
  public VrcResponseCodes ResponseCode;
  
  @Override
  public int GetOpcode()
  {
    return 298;
  }

  @Override
  public final void Encode(OutputStream stream) throws IOException
  {
    super.Encode(stream);
    // ResponseCode must be set before encoding. Its value is written as one byte, keeping only the
    // low 8 bits.
    stream.write(ResponseCode.Value());
  }

  @Override
  public void Decode(InputStream stream) throws IOException
  {
    super.Decode(stream);
    // VrcResponseCodes.FromValue gets the byte read, or -1 if the stream has ended.
    ResponseCode = VrcResponseCodes.FromValue(stream.read());
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if(obj != null && obj instanceof VrcVoiceDeRegResponse)
    {
      VrcVoiceDeRegResponse msg = (VrcVoiceDeRegResponse)obj;
      boolean ret = super.equals(obj);
      // A null code equals only another null code.
      ret &= (ResponseCode == null) ? (msg.ResponseCode == null) : ResponseCode.equals(msg.ResponseCode);
      return ret;
    }      
    return false;
  }
  
  @Override
  public String toString()
  {
    StringBuilder ret = new StringBuilder();
    ret.append(super.toString());
    ret.append(" | ResponseCode: ");
    ret.append(ResponseCode);
    return ret.toString();
  } 
}
