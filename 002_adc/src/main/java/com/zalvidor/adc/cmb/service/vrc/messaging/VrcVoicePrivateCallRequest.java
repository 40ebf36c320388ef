/*
 * Requests a private call between a source and a target on a system, with a request type, and
 * moves those four fields through a stream after the base part. Encode is final and Decode reads
 * in the order Encode writes. equals requires the parent and every field to match, and toString
 * lists the fields.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bus messaging request for initiating a private call.
 */
public class VrcVoicePrivateCallRequest extends VrcBaseRequestResponse
{
  public int SystemId;
  public long SourceId;
  public long TargetId;
  public VrcPrivateVoiceRequestTypes RequestType;

  @Override
  public int GetOpcode()
  {
    return 337;
  }

  @Override
  public final void Encode(OutputStream stream) throws IOException
  {
    super.Encode(stream);
    BeByteShift.PutUint16(SystemId, stream);
    BeByteShift.PutUint32(SourceId, stream);
    BeByteShift.PutUint32(TargetId, stream);
    // The cast to byte does not change what is sent, because write keeps the low 8 bits either
    // way. RequestType must be set first.
    stream.write((byte)RequestType.Value());
  }

  @Override
  public void Decode(InputStream stream) throws IOException
  {
    super.Decode(stream);
    SystemId = BeByteShift.GetUint16(stream);
    SourceId = BeByteShift.GetUint32(stream);
    TargetId = BeByteShift.GetUint32(stream);
    // FromValue receives 0 to 255, or -1 if the stream has ended.
    RequestType = VrcPrivateVoiceRequestTypes.FromValue(stream.read());
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if(obj != null && obj instanceof VrcVoicePrivateCallRequest)
    {
      VrcVoicePrivateCallRequest msg = (VrcVoicePrivateCallRequest)obj;
      boolean ret = super.equals(obj);
      ret &= SystemId==msg.SystemId;
      ret &= SourceId==msg.SourceId;
      ret &= TargetId==msg.TargetId;
      // RequestType is dereferenced here, so equals expects it to be set on this instance.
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
    ret.append(" | RequestType: ");
    ret.append(RequestType);
    return ret.toString();
  }  
}
