/*
 * Carries a request to interrupt a call and identifies the call by call id, system, call type,
 * source, target, site, slot and attributes. Unlike the request types beside it, it extends
 * VrcBaseMessage, and its Encode is not final. Encode writes the fields after the base part and
 * Decode reads them back in the same order, so a change must be made to both.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bus messaging request to interrupt a voice call.
 */
public class VrcVoiceInterruptRequest extends VrcBaseMessage
{
  public long CallId;
  public int SystemId;
  public VrcCallTypes CallType;
  public long SourceId;
  public long TargetId;
  public long SiteId;
  public int Slot;
  /**
   * Built up front so Encode works without setup; Decode swaps in an instance made from the
   * stream.
   */
  public VrcCallAttributes CallAttributes = new VrcCallAttributes();
  
  @Override
  public int GetOpcode()
  {
    return 355;
  }
  
  @Override
  public void Encode(OutputStream stream) throws IOException
  {
    // The base part comes first, then CallId, matching the order in Decode. CallType must be
    // non-null here.
    super.Encode(stream);
    BeByteShift.PutUint32(CallId, stream);
    BeByteShift.PutUint16(SystemId, stream);
    stream.write(CallType.Value());
    BeByteShift.PutUint32(SourceId, stream);
    BeByteShift.PutUint32(TargetId, stream);
    BeByteShift.PutUint32(SiteId, stream);
    // write sends only the low 8 bits of Slot; for example, 300 goes out as 44.
    stream.write(Slot);
    BeByteShift.PutUint32(CallAttributes.Get(), stream);
  }
  
  @Override
  public void Decode(InputStream stream) throws IOException
  {
    super.Decode(stream);
    CallId = BeByteShift.GetUint32(stream);
    SystemId = BeByteShift.GetUint16(stream);
    CallType = VrcCallTypes.FromValue(stream.read());
    SourceId = BeByteShift.GetUint32(stream);
    TargetId = BeByteShift.GetUint32(stream);
    SiteId = BeByteShift.GetUint32(stream);
    // A value of -1 here means the stream ended before the slot byte.
    Slot = stream.read();
    CallAttributes = new VrcCallAttributes(BeByteShift.GetUint32(stream));
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if(obj != null && obj instanceof VrcVoiceInterruptRequest)
    {
      VrcVoiceInterruptRequest msg = (VrcVoiceInterruptRequest)obj;
      // ANDing keeps one result across the parent and every field.
      boolean ret = super.equals(obj);
      ret &= CallId==msg.CallId;
      ret &= SystemId==msg.SystemId;
      ret &= CallType.equals(msg.CallType);
      ret &= SourceId==msg.SourceId;
      ret &= TargetId==msg.TargetId;
      ret &= SiteId==msg.SiteId;
      ret &= Slot==msg.Slot;
      ret &= CallAttributes.equals(msg.CallAttributes);
      return ret;
    }      
    return false;
  }
  
  @Override
  public String toString()
  {
    StringBuilder ret = new StringBuilder();
    ret.append(super.toString());
    ret.append(" | CallId: ");
    ret.append(CallId);
    ret.append(" | SystemId: ");
    ret.append(SystemId);
    ret.append(" | CallType: ");
    ret.append(CallType);
    ret.append(" | SourceId: ");
    ret.append(SourceId);
    ret.append(" | TargetId: ");
    ret.append(TargetId);
    ret.append(" | SiteId: ");
    ret.append(SiteId);
    ret.append(" | Slot: ");
    ret.append(Slot);
    ret.append(" | CallAttributes: [");
    ret.append(CallAttributes);
    ret.append("]");
    return ret.toString();
  }    
}
