/*
 * Tag-2 string element holding a comma-separated list of event codes. SetEvents joins codes with
 * commas, and each predicate splits the decoded text again and looks for an exact code. So "0,3"
 * makes both IsAck and IsMobilityEvent true, while "10" matches neither code 1 nor code 0.
 */
package com.zalvidor.adc.cmb.presence.message.body;

public class TlvEvent extends TlvUtf16LeValue {
  public static final String EV_ACK = "0";
  public static final String EV_PRESENT = "1";
  public static final String EV_ABSENT = "2";
  public static final String EV_MOB_EVENT = "3";
  public static final String EV_MOB_DELETED = "4";
  public static final String EV_ACTIVITY_EVENT = "5";
  public static final String EV_LOGIN_LOGOUT = "6";
  public static final String EV_TG_AFFILIATION_UPDATE = "7";
  public static final String EVENT_DELIMITER = ",";
  
  public static final int TAG = TAG_EVENT;

  public int GetTag() {
    return TAG;
 }
  
  public boolean IsActivity() {
    return GetValues(EVENT_DELIMITER).contains(EV_ACTIVITY_EVENT);
  }

  public boolean IsAck() {
    return GetValues(EVENT_DELIMITER).contains(EV_ACK);
  }

  public boolean IsPresent() {
    return GetValues(EVENT_DELIMITER).contains(EV_PRESENT);
  }

  public boolean IsAbsent() {
    return GetValues(EVENT_DELIMITER).contains(EV_ABSENT);
  }

  public boolean IsMobilityEvent() {
    return GetValues(EVENT_DELIMITER).contains(EV_MOB_EVENT);
  }
  
  public boolean IsMobilityDeleted() {
    return GetValues(EVENT_DELIMITER).contains(EV_MOB_DELETED);
  }
  
  public boolean IsLoginLogout() {
    return GetValues(EVENT_DELIMITER).contains(EV_LOGIN_LOGOUT);
  }
  
  public boolean IsTgAffiliationUpdate() {
    return GetValues(EVENT_DELIMITER).contains(EV_TG_AFFILIATION_UPDATE);
  }
  
  
  /**
   * Joins in argument order with no trailing comma, e.g. ("1", "2") gives "1,2"; no arguments give
   * an empty string.
   */
  public void SetEvents(String ...ev) {
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<ev.length;i++) {
      sb.append(ev[i]);
      if (i != ev.length-1) {
        sb.append(EVENT_DELIMITER);
      }
    }
    SetValue(sb.toString());
  }
}
