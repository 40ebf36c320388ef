package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Bit mask that conveys the attributes of a call.
 */

public class VrcCallAttributes {
  /**
   * Raw mask; bits outside the defined flags are kept as given.
   */
  private long attributes = 0;

  public VrcCallAttributes() { }

  public VrcCallAttributes(long attributes) {
    this.attributes = attributes;
  }

  public enum Attributes {
    /**
     * Default is 0, so both IsSet(Default) and NotSet(Default) are always true; toString leaves it
     * out.
     */
    Default(0x00),
    ConfirmedPrivate(0x01),
    BasicPrivacy(0x02),
    EnhancedPrivacy(0x04),
    /**
     * 0x06 is the union of BasicPrivacy and EnhancedPrivacy. Setting Aes256Privacy makes both of
     * those test as set, and setting both makes Aes256Privacy test as set.
     */
    Aes256Privacy(0x06),
    Privacy(0x08),
    InterruptibleVoiceCall(0x20),
    BackwardChannelBurst(0x40),
    //** '1' indicates phone call to Smartnet subscriber.
    PartyToPhone(0x80),
    //** '1' indicates one-half to full-duplex digital phone call to Smartnet subscriber.
    //*  if PartyToPhone is also '1'. Otherwise, '0'.
    PstnPhone(0x100),
    //** '1' indicates the individual transmission request is a response request.
    BroadcastRequestResponse(0x200),
    //** '1' indicates on a zone broadcast individual control PDU message that a
    //*  broadcast voice transmission is pending for the address(es) listed.
    BroadcastTransmission(0x400),
    //** '1' indicates the address to receive acknowledgment of an out-of-zone broadcast
    //*  DCH synchronization PDU shall assume call ownership.
    CallOwner(0x800),
    //** '1' indicates it is OK for mobiles to acquire a TDMA resource in anticipation
    //*  of an emergency call start CSBK.
    EmergencyTransmission(0x1000),
    //** '1' indicates that the user of a radio has accepted when a radio is put into the
    //*  selected mode of operation (also Used for Alias Address ACCEPTED).
    PrivateVoiceRequestUserAccepted(0x2000),
    //** '1' indicates if a repeater is in monitor mode on a digital call or allowed to
    //*  monitor a call.
    RemoveMonitor(0x4000),
    //** '1' indicates that this outbound message is the end of the call message.
    VoiceTransmissionTermination(0x8000),
    //** '1' indicates no receivers are associated with the call.
    NoReceivers(0x10000),
    //** '1' indicates this is the entity that initiates "Call Start".
    CallStartInitiatingClient(0x20000);

    private int value;

    Attributes(int val) {
      value = val;
    }
  }

  public long Get() {
    return attributes;
  }

  public void Set(Attributes attribute) {
    attributes |= attribute.value;
  }

  public void Unset(Attributes attribute) {
    if (IsSet(attribute)) {
      // The IsSet guard means XOR only removes bits that are present. For example, 0x07 unset
      // Aes256Privacy gives 0x01, while 0x02 is left unchanged because not all of 0x06 is set.
      attributes ^= attribute.value;
    }
  }

  public void Clear() {
    attributes = 0;
  }

  public boolean IsSet(Attributes attribute) {
    // True only when every bit of the flag is present; for example, 0x02 does not count as
    // Aes256Privacy (0x06).
    return (attributes & attribute.value) == attribute.value;
  }

  public boolean NotSet(Attributes attribute) {
    return (attributes & attribute.value) == 0;
  }

  /**
   * Tells if the object in question is equal to this VrcCallAttributes.
   * @param obj Object being compared.
   * @return True if the objects are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof VrcCallAttributes ) {
      VrcCallAttributes vca = (VrcCallAttributes) obj;
      return vca.attributes == attributes;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(attributes);
  }

  /**
   * Creates a string representation of the CallAttributes for logging purposes
   * @return String representation of the CallAttributes
   */
  @Override
  public String toString() {
    StringBuilder ret = new StringBuilder();
    // Lists every flag whose bits are all set, so a mask of 0x06 shows BasicPrivacy,
    // EnhancedPrivacy and Aes256Privacy.
    ret.append(getClass().getSimpleName())
            .append(" - attributes: ").append(attributes)
            .append(" (").append(Arrays
            .stream(Attributes.values())
            .filter(attr -> this.IsSet(attr) && attr != Attributes.Default)
            .collect(Collectors.toList())).append(")");
    return ret.toString();
  }
}
