/*
 * Wraps a received VrcBaseMessage for event delivery: two events are equal when their messages are
 * equal, and the hash follows the message's hash, or 0 when it is null.
 */
package com.zalvidor.adc.cmb.service.vrc.events;

import com.zalvidor.adc.cmb.service.vrc.messaging.VrcBaseMessage;

public class VrcMessageReceivedEvent {

  public VrcBaseMessage Message;

  public VrcMessageReceivedEvent(VrcBaseMessage message) {
    this.Message = message;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcMessageReceivedEvent) {
      return Message.equals(((VrcMessageReceivedEvent) obj).Message);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Message == null ? 0 : Message.hashCode();
  }
}
