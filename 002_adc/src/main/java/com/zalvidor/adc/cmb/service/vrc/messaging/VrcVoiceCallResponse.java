/*
 * Carries the answer to a voice call request: a call id, the request's system, call type, source,
 * target, site and slot, a response code, attributes and a gateway port. Encode writes these after
 * the base class's output and Decode reads them in the same order, so the two methods must change
 * together. GetLogLevel picks a logging severity from the response code and call type and keeps
 * the base level for successful outcomes. equals tolerates a null ResponseCode, and toString lists
 * every field.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.streams.BeByteShift;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bus messaging response message to a call request.
 */
public class VrcVoiceCallResponse extends VrcBaseRequestResponse
{
  public long CallId;
  public int SystemId;
  public VrcCallTypes CallType;
  public long RequestSourceId;
  public long RequestTargetId;
  public long SiteId;
  public int SlotNumber;
  public VrcResponseCodes ResponseCode;
  /**
   * A default instance lets Encode run before any attributes are set; Decode replaces it.
   */
  public VrcCallAttributes CallAttributes = new VrcCallAttributes();
  public int GwPort;

  @Override
  public int GetOpcode()
  {
    return 328;
  }

  @Override
  public void Encode(OutputStream stream) throws IOException
  {
    // Fields follow the base output in this exact order. CallType and ResponseCode must be
    // non-null when this runs.
    super.Encode(stream);
    BeByteShift.PutUint32(CallId, stream);
    BeByteShift.PutUint16(SystemId, stream);
    stream.write(CallType.Value());
    BeByteShift.PutUint32(RequestSourceId, stream);
    BeByteShift.PutUint32(RequestTargetId, stream);
    BeByteShift.PutUint32(SiteId, stream);
    // Only the low 8 bits of SlotNumber are written, as with the single-byte enum values around
    // it.
    stream.write(SlotNumber);
    stream.write(ResponseCode.Value());
    BeByteShift.PutUint32(CallAttributes.Get(), stream);
    BeByteShift.PutUint16(GwPort, stream);
  }

  @Override
  public void Decode(InputStream stream) throws IOException
  {
    super.Decode(stream);
    CallId = BeByteShift.GetUint32(stream);
    SystemId = BeByteShift.GetUint16(stream);
    CallType = VrcCallTypes.FromValue(stream.read());
    RequestSourceId = BeByteShift.GetUint32(stream);
    RequestTargetId = BeByteShift.GetUint32(stream);
    SiteId = BeByteShift.GetUint32(stream);
    // At end of stream read returns -1, which is stored here unchanged.
    SlotNumber = stream.read();
    ResponseCode = VrcResponseCodes.FromValue(stream.read());
    CallAttributes = new VrcCallAttributes(BeByteShift.GetUint32(stream));
    GwPort = BeByteShift.GetUint16(stream);
  }
  
  @Override
  public LogLevel GetLogLevel()
  {
    LogLevel level;
    
    // Maps the outcome to a severity. Success, CallSetupSuccess and ConfirmedVoiceRequestAck keep
    // the base level, CallInProgress and TxStoppedDueToTot give Notice, RequestInProgress gives
    // Warning, and every other code gives Error.
    switch (ResponseCode)
    {
    case RequestQueued:
      // A queued request keeps the base level only for group calls. RequestQueued with CallType
      // Group returns super.GetLogLevel(), while the same code for any other call type logs as
      // Error.
      if(CallType == VrcCallTypes.Group)
      {
        return super.GetLogLevel();
      }
      else
      {
        level = LogLevel.Error;
      }
      break;
    case ConfirmedVoiceRequestAck:
    case Success:
    case CallSetupSuccess:
      level = super.GetLogLevel();
      break;
    case CallInProgress:
    case TxStoppedDueToTot:
      level = LogLevel.Notice;
      break;
    case RequestInProgress:
      level = LogLevel.Warning;
      break;
    // Catches every code not listed above, including any later added to VrcResponseCodes, so
    // unlisted codes default to Error.
    default:
      level = LogLevel.Error;
      break;
    }
    
    return level;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if(obj != null && obj instanceof VrcVoiceCallResponse)
    {
      VrcVoiceCallResponse msg = (VrcVoiceCallResponse)obj;
      // Results are ANDed, so the parent's state and every field must match.
      boolean ret = super.equals(obj);
      ret &= CallId==msg.CallId;
      ret &= SystemId==msg.SystemId;
      ret &= CallType.equals(msg.CallType);
      ret &= RequestSourceId==msg.RequestSourceId;
      ret &= RequestTargetId==msg.RequestTargetId;
      ret &= SiteId==msg.SiteId;
      ret &= SlotNumber==msg.SlotNumber;
      // Two null response codes count as equal, and a null code never equals a set one.
      ret &= (ResponseCode == null) ? (msg.ResponseCode == null) : ResponseCode.equals(msg.ResponseCode);
      ret &= CallAttributes.equals(msg.CallAttributes);
      ret &= GwPort==msg.GwPort;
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
    ret.append(" | RequestSourceId: ");
    ret.append(RequestSourceId);
    ret.append(" | RequestTargetId: ");
    ret.append(RequestTargetId );
    ret.append(" | SiteId: ");
    ret.append(SiteId);
    ret.append(" | SlotNumber: ");
    ret.append(SlotNumber);
    ret.append(" | ResponseCode: ");
    ret.append(ResponseCode);
    ret.append(" | CallAttributes: [");
    ret.append(CallAttributes);
    ret.append("]");
    ret.append(" | GwPort: ");
    ret.append(GwPort);
    return ret.toString();
  }
}
