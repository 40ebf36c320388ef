/*
 * Emergency alert request that carries the system, call type, source, target, site, slot and
 * sequence fields after the opcode and request id. Encode and Decode walk these fields in one
 * fixed order and must change together. equals and toString extend the request-response versions
 * with every field.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrcEmergencyAlertRequest extends VrcBaseRequestResponse {

  public int SystemId;
  public VrcCallTypes CallType;
  public long SourceId;
  public long TargetId;
  public long SiteId;
  public int Slot;
  public int SequenceNum;

  @Override
  public int GetOpcode() {
    return EMERGENCY_ALERT_REQUEST;
  }

  @Override
  public final void Encode(OutputStream os) throws IOException {
    super.Encode(os);
    BeByteShift.PutUint16(SystemId, os);
    os.write(CallType.Value());
    BeByteShift.PutUint32(SourceId, os);
    BeByteShift.PutUint32(TargetId, os);
    BeByteShift.PutUint32(SiteId, os);
    // OutputStream.write keeps only the low 8 bits, so a Slot of 257 is sent as 1. Slot and
    // SequenceNum must stay within 0 to 255 to round-trip.
    os.write(Slot);
    os.write(SequenceNum);
  }

  @Override
  public void Decode(InputStream is) throws IOException {
    super.Decode(is);
    SystemId = BeByteShift.GetUint16(is);
    // read() returns 0 to 255, or -1 at end of stream. Any value without a matching type,
    // including -1, decodes to VrcCallTypes.Unexpected; Slot and SequenceNum likewise become -1 at
    // end of stream.
    CallType = VrcCallTypes.FromValue(is.read());
    SourceId = BeByteShift.GetUint32(is);
    TargetId = BeByteShift.GetUint32(is);
    SiteId = BeByteShift.GetUint32(is);
    Slot = is.read();
    SequenceNum = is.read();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcEmergencyAlertRequest) {
      VrcEmergencyAlertRequest msg = (VrcEmergencyAlertRequest) obj;
      boolean ret = super.equals(obj);
      ret &= SystemId == msg.SystemId;
      ret &= CallType.equals(msg.CallType);
      ret &= SourceId == msg.SourceId;
      ret &= TargetId == msg.TargetId;
      ret &= SiteId == msg.SiteId;
      ret &= Slot == msg.Slot;
      ret &= SequenceNum == msg.SequenceNum;
      return ret;
    }
    return false;
  }

  /**
   * Creates a string representation of the VrcEmergencyAlertRequest for logging purposes
   * @return String representation of the VrcEmergencyAlertRequest
   */
  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append(super.toString())
            .append(" | SystemId: ").append(SystemId)
            .append(" | CallType: ").append(CallType)
            .append(" | SourceId: ").append(SourceId)
            .append(" | TargetId: ").append(TargetId)
            .append(" | SiteId: ").append(SiteId)
            .append(" | Slot: ").append(Slot)
            .append(" | SequenceNum: ").append(SequenceNum);
    return ret.toString();
  }
}
