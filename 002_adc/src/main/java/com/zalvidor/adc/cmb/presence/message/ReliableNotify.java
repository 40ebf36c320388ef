/*
 * Message type 4 whose predicates each inspect only the first event element in the body and return
 * false when there is none.
 */
package com.zalvidor.adc.cmb.presence.message;

import com.zalvidor.adc.cmb.presence.message.body.TlvEvent;

public class ReliableNotify extends PnMessage {
   public static final int MESSAGE_ID = PN_MID_REL_NOTIFY;
   
   @Override
   public int GetMessageId() {
      return MESSAGE_ID;
   }
   
   public boolean IsAckNotify() {
      TlvEvent event = GetTlv(TlvEvent.TAG);
      if (event != null) {
         return event.IsAck();
      } else {
         return false;
      }
   }
   
   public boolean IsPresenceNotify() {
      TlvEvent event = GetTlv(TlvEvent.TAG);
      if (event != null) {
         // A presence notify is one whose event list holds either the present or the absent code.
         return event.IsPresent() || event.IsAbsent();
      } else {
         return false;
      }
   }

   public boolean IsMobilityNotify() {
      TlvEvent event = GetTlv(TlvEvent.TAG);
      if (event != null) {
         return event.IsMobilityEvent();
      } else {
         return false;
      }
   }
   
   public boolean IsGroupAffiliationNotify() {
      TlvEvent event = GetTlv(TlvEvent.TAG);
      if (event != null) {
         return event.IsTgAffiliationUpdate();
      } else {
         return false;
      }
   }
}
