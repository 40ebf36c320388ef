/*
 * Builds, serializes and parses a request to start a voice call. The caller fills the public
 * fields, Encode writes them after whatever the base class writes, and Decode reads them back in
 * the same order. equals compares the parent state and every field, and toString renders them for
 * logs. Encode is final, so subclasses inherit this layout unchanged.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bus messaging request message for initiating a call.
 */
public class VrcVoiceCallRequest extends VrcBaseRequestResponse
{
  public int SystemId;
  public VrcCallTypes CallType;  
  public long SourceId;
  public long TargetId;
  public long SiteId;
  public int SlotNumber;
  /**
   * Starts as an empty attribute set so Encode can call Get without setup; Decode replaces it with
   * an instance built from the value it reads.
   */
  public VrcCallAttributes CallAttributes = new VrcCallAttributes();
  public VrcAccessCriteria AccessCriteria;

  @Override
  public int GetOpcode()
  {
    // VrcVoiceCallRequestCmb overrides only this value and keeps every other behavior of this
    // class.
    return 320;
  }

  @Override
  public final void Encode(OutputStream stream) throws IOException
  {
    // The base part goes out first, and Decode also reads the base part first, so the positions
    // line up; any reordering here must be mirrored in Decode.
    super.Encode(stream);
    BeByteShift.PutUint16(SystemId, stream);
    // CallType here and AccessCriteria at the end are dereferenced, so both must be set before
    // Encode is called.
    stream.write(CallType.Value());
    BeByteShift.PutUint32(SourceId, stream);
    BeByteShift.PutUint32(TargetId, stream);
    BeByteShift.PutUint32(SiteId, stream);
    // OutputStream.write keeps only the low 8 bits, so a SlotNumber of 257 is sent as 1.
    stream.write(SlotNumber);
    BeByteShift.PutUint32(CallAttributes.Get(), stream);
    stream.write(AccessCriteria.Value());
  }

  @Override
  public void Decode(InputStream stream) throws IOException
  {
    super.Decode(stream);
    SystemId = BeByteShift.GetUint16(stream);
    CallType = VrcCallTypes.FromValue(stream.read());
    SourceId = BeByteShift.GetUint32(stream);
    TargetId = BeByteShift.GetUint32(stream);
    SiteId = BeByteShift.GetUint32(stream);
    // read returns 0 to 255 for a byte, or -1 once the stream is exhausted, and that value is
    // stored as is.
    SlotNumber = stream.read();
    CallAttributes = new VrcCallAttributes(BeByteShift.GetUint32(stream));
    AccessCriteria = VrcAccessCriteria.FromValue(stream.read());
  }
  
  @Override
  public boolean equals(Object obj)
  { 
    if(obj != null && obj instanceof VrcVoiceCallRequest)
    {
      VrcVoiceCallRequest msg = (VrcVoiceCallRequest)obj;
      // Each comparison is ANDed into ret instead of returning early, so the parent's state and
      // all fields must match.
      boolean ret = super.equals(obj);
      ret &= SystemId==msg.SystemId;
      ret &= CallType.equals(msg.CallType);
      ret &= SourceId==msg.SourceId;
      ret &= TargetId==msg.TargetId;
      ret &= SiteId==msg.SiteId;
      ret &= SlotNumber==msg.SlotNumber;
      ret &= CallAttributes.equals(msg.CallAttributes);
      ret &= AccessCriteria.equals(msg.AccessCriteria);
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
    ret.append(" | SourceId: ");
    ret.append(SourceId);
    ret.append(" | TargetId: ");
    ret.append(TargetId);
    ret.append(" | SiteId: ");
    ret.append(SiteId);
    ret.append(" | SlotNumber: ");
    ret.append(SlotNumber);
    ret.append(" | CallAttributes: [");
    ret.append(CallAttributes );
    ret.append(" ] AccessCriteria: ");
    ret.append(AccessCriteria);
    return ret.toString();
  }  
}
