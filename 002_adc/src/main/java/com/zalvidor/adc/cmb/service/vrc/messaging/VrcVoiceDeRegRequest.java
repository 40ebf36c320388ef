/*
 * Asks for a registration to be removed and moves its five fields (system, call type, registered
 * id, site and slot) to and from a stream after the base class's part. Encode is final, and Decode
 * reads in the same order that Encode writes, so any layout change touches both methods.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bus messaging request to deregister a client from the repeater.
 */
public class VrcVoiceDeRegRequest extends VrcBaseRequestResponse
{
  public int SystemId;
  public VrcCallTypes CallType;
  public long RegisteredId;
  public long SiteId;
  public int Slot;
  
  @Override
  public int GetOpcode()
  {
    return 297;
  }

  @Override
  public final void Encode(OutputStream stream) throws IOException
  {
    // The base output comes first, matching the base-first read in Decode. CallType must be set
    // before this call.
    super.Encode(stream);
    BeByteShift.PutUint16(SystemId, stream);
    stream.write(CallType.Value());
    BeByteShift.PutUint32(RegisteredId, stream);
    BeByteShift.PutUint32(SiteId, stream);
    // Only the low 8 bits of Slot are sent, so 256 arrives as 0.
    stream.write(Slot);
  }

  @Override
  public void Decode(InputStream stream) throws IOException
  {
    super.Decode(stream);
    SystemId = BeByteShift.GetUint16(stream);
    CallType = VrcCallTypes.FromValue(stream.read());
    RegisteredId = BeByteShift.GetUint32(stream);
    SiteId = BeByteShift.GetUint32(stream);
    // Holds -1 if the stream ended before this byte.
    Slot = stream.read();
  }
  
  @Override
  public boolean equals(Object obj)
  {  
    if(obj != null && obj instanceof VrcVoiceDeRegRequest)
    {
      VrcVoiceDeRegRequest msg = (VrcVoiceDeRegRequest)obj;
      // All comparisons are ANDed, so every field and the parent's state must match.
      boolean ret = super.equals(obj);
      ret &= SystemId==msg.SystemId;
      ret &= CallType.equals(msg.CallType);
      ret &= RegisteredId==msg.RegisteredId;
      ret &= SiteId==msg.SiteId;
      ret &= Slot==msg.Slot;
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
    ret.append(" | CallType: ");
    ret.append(CallType);
    ret.append(" | RegisteredId: ");
    ret.append(RegisteredId);
    ret.append(" | SiteId: ");
    ret.append(SiteId);
    ret.append(" | Slot: ");
    ret.append(Slot);
    return ret.toString();
  }  
}
