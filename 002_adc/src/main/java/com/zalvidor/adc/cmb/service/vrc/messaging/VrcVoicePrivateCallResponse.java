/*
 * Answers a private call request by repeating the system, source, target and request type and
 * adding a response code. The final Encode writes them after the base part, with the response code
 * before the request type, and Decode reads them in that order, so swapping either side breaks
 * parsing. equals treats two null response codes as equal and expects RequestType to be set.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bus messaging response indicating either request success or failure.
 */
public class VrcVoicePrivateCallResponse extends VrcBaseRequestResponse
{
  public int SystemId;
  public long SourceId;
  public long TargetId;
  public VrcResponseCodes ResponseCode;
  public VrcPrivateVoiceRequestTypes RequestType;

  @Override
  public int GetOpcode()
  {
    return 338;
  }

  @Override
  public final void Encode(OutputStream stream) throws IOException
  {
    super.Encode(stream);
    BeByteShift.PutUint16(SystemId, stream);
    BeByteShift.PutUint32(SourceId, stream);
    BeByteShift.PutUint32(TargetId, stream);
    // ResponseCode comes before RequestType in the output, and both must be non-null to encode.
    stream.write(ResponseCode.Value());
    stream.write((byte)RequestType.Value());
  }

  @Override
  public void Decode(InputStream stream) throws IOException
  {
    super.Decode(stream);
    SystemId = BeByteShift.GetUint16(stream);
    SourceId = BeByteShift.GetUint32(stream);
    TargetId = BeByteShift.GetUint32(stream);
    ResponseCode = VrcResponseCodes.FromValue(stream.read());
    // Each of these reads yields -1 at end of stream, and that value is passed to FromValue.
    RequestType = VrcPrivateVoiceRequestTypes.FromValue(stream.read());
  }
  
  @Override
  public boolean equals(Object obj)
  {    
    if(obj != null && obj instanceof VrcVoicePrivateCallResponse)
    {
      VrcVoicePrivateCallResponse msg = (VrcVoicePrivateCallResponse)obj;
      boolean ret = super.equals(obj);
      ret &= SystemId==msg.SystemId;
      ret &= SourceId==msg.SourceId;
      ret &= TargetId==msg.TargetId;
      // A null code matches only another null code.
      ret &= (ResponseCode == null) ? (msg.ResponseCode == null) : ResponseCode.equals(msg.ResponseCode);
      ret &= RequestType.equals(msg.RequestType);
      return ret;
    }      
    return false;
  }
  
  @Override
  public String toString()
  {
    StringBuilder ret = new StringBuilder();
    ret.append(super.toString());
    ret.append(" | SystemId: ");
    ret.append(SystemId);
    ret.append(" | SourceId: ");
    ret.append(SourceId);
    ret.append(" | TargetId: ");
    ret.append(TargetId);
    ret.append(" | ResponseCode: ");
    ret.append(ResponseCode);
    ret.append(" | RequestType: ");
    ret.append(RequestType);    
    return ret.toString();
  }  
}
