/*
 * Asks to register for voice service and carries the system, call type, RxServiceRegistration,
 * registered id, site, slot and client port. Encode writes these after the base part, and Decode
 * reads the same sequence, rebuilding RxServiceRegistration from the value it reads. Encode is not
 * final here, so a subclass may override it.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bus messaging request to REGISTER general radio client(s) with repeater.
 */
public class VrcVoiceRegRequest extends VrcBaseRequestResponse
{
  public int SystemId;
  public VrcCallTypes CallType;
  /**
   * Starts as a default instance so Encode can call Get right away; Decode replaces it.
   */
  public VrcRxServiceRegistration RxServiceRegistration = new VrcRxServiceRegistration();
  public long RegisteredId;
  public long SiteId;
  public int Slot;  
  public int ClientPort;
    
  @Override
  public int GetOpcode()
  {
    return 288;
  }

  @Override
  public void Encode(OutputStream stream) throws IOException
  {
    super.Encode(stream);
    BeByteShift.PutUint16(SystemId, stream);
    stream.write(CallType.Value());
    // This value goes out through PutUint16, where the call attributes in the other messages use
    // PutUint32, and Decode reads it back with GetUint16.
    BeByteShift.PutUint16(RxServiceRegistration.Get(), stream);
    BeByteShift.PutUint32(RegisteredId, stream);
    BeByteShift.PutUint32(SiteId, stream);
    // Only the low 8 bits of Slot are written. ClientPort follows through PutUint16.
    stream.write(Slot);
    BeByteShift.PutUint16(ClientPort, stream);
  }

  @Override
  public void Decode(InputStream stream) throws IOException
  {
    super.Decode(stream);
    SystemId = BeByteShift.GetUint16(stream);
    CallType = VrcCallTypes.FromValue(stream.read());
    RxServiceRegistration = new VrcRxServiceRegistration(BeByteShift.GetUint16(stream));
    RegisteredId = BeByteShift.GetUint32(stream);
    SiteId = BeByteShift.GetUint32(stream);
    // read yields -1 if the stream is exhausted at this byte.
    Slot = stream.read();
    ClientPort = BeByteShift.GetUint16(stream);
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if(obj != null && obj instanceof VrcVoiceRegRequest)
    {
      VrcVoiceRegRequest msg = (VrcVoiceRegRequest)obj;
      boolean ret = super.equals(obj);
      ret &= SystemId==msg.SystemId;
      ret &= CallType.equals(msg.CallType);
      // The registration objects are compared with their own equals, while the numeric fields
      // around them are compared by value.
      ret &= RxServiceRegistration.equals(msg.RxServiceRegistration);
      ret &= RegisteredId==msg.RegisteredId;
      ret &= SiteId==msg.SiteId;
      ret &= Slot==msg.Slot;
      ret &= ClientPort==msg.ClientPort;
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
    ret.append(" | RxServiceRegistration: [");
    ret.append(RxServiceRegistration);
    ret.append("] | RegisteredId: ");
    ret.append(RegisteredId);
    ret.append(" | SiteId: ");
    ret.append(SiteId);
    ret.append(" | Slot: ");
    ret.append(Slot);
    ret.append(" | ClientPort: ");
    ret.append(ClientPort);
    return ret.toString();
  } 
}
