/*
 * Message type 20 whose getters read, and whose setters create or update, the expires, device-id
 * and event elements of the body. Each setter appends its element on first use and edits that same
 * instance afterwards, so body order follows which setter ran first, and Encode keeps that order.
 */
package com.zalvidor.adc.cmb.presence.message;

import com.zalvidor.adc.cmb.presence.message.body.DeviceId;
import com.zalvidor.adc.cmb.presence.message.body.Expires;
import com.zalvidor.adc.cmb.presence.message.body.Tlv;
import com.zalvidor.adc.cmb.presence.message.body.TlvEvent;

public class ReliableSubscribev2 extends PnMessage {
  public static final int MESSAGE_ID = PN_MID_SUBSCRIBE_V2;
  
  @Override
  public int GetMessageId() {
    return MESSAGE_ID;
  }
  
  public long GetExpires() {
    Tlv expires = GetTlv(Expires.TAG);
    // Returns 0 when the message has no expires element.
    return (expires != null) ? ((Expires)expires).GetValue() : 0;
  }
  
  public void SetExpires(long value) {
    Tlv expires = GetTlv(Expires.TAG);
    if (expires==null) {
      expires = new Expires();
      MessageBody.add(expires);
    }
    ((Expires)expires).SetValue(value);
  }
  
  public String GetEntities() {
    Tlv devId = GetTlv(DeviceId.TAG);
    return (devId != null) ? ((DeviceId)devId).GetValue() : null;
  }
  
  public void SetEvents(String ... events)
  {
    Tlv event = GetTlv(TlvEvent.TAG);
    if (event == null) {
      event = new TlvEvent();
      MessageBody.add(event);
    }
    ((TlvEvent)event).SetEvents(events); 
  }
  
  public void SetEntities(String value) {
    Tlv devId = GetTlv(DeviceId.TAG);
    if (devId == null) {
      devId = new DeviceId();
      MessageBody.add(devId);
    }
    ((DeviceId)devId).SetValue(value);
  }
}
