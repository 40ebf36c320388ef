/*
 * Confirms a registration with a response code and a server port. A final Encode writes them after
 * the base part, Decode reads them back in the same order, and equals tolerates a null code.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bus messaging response confirming registration.
 */
public class VrcVoiceRegResponse extends VrcBaseRequestResponse
{
  public VrcResponseCodes ResponseCode;
  public int ServerPort;
    
  @Override
  public int GetOpcode()
  {
    return 296;
  }

  @Override
  public final void Encode(OutputStream stream) throws IOException
  {
    super.Encode(stream);
    // The code byte comes before the port, so Decode must read them in this order. ResponseCode
    // must be set before encoding.
    stream.write(ResponseCode.Value());
    BeByteShift.PutUint16(ServerPort, stream);
  }

  @Override
  public void Decode(InputStream stream) throws IOException
  {
    super.Decode(stream);
    // A -1 from read at end of stream is passed straight to FromValue.
    ResponseCode = VrcResponseCodes.FromValue(stream.read());
    ServerPort = BeByteShift.GetUint16(stream);
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if(obj != null && obj instanceof VrcVoiceRegResponse)
    {
      VrcVoiceRegResponse msg = (VrcVoiceRegResponse)obj;
      boolean ret = super.equals(obj);
      // Two null codes compare equal; a null code and a set one do not.
      ret &= (ResponseCode == null) ? (msg.ResponseCode == null) : ResponseCode.equals(msg.ResponseCode);
      ret &= (ServerPort == msg.ServerPort);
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
    ret.append(" | ServerPort: ");
    ret.append(ServerPort);
    return ret.toString();
  } 
}
