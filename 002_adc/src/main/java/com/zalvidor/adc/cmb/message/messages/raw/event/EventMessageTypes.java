/*
 * Byte tags 0 to 17 that name which kind of event is carried, with NONE at 0. Many values share
 * their name with a table class in this package, and name() turns a tag back into that text.
 */
package com.zalvidor.adc.cmb.message.messages.raw.event;

@SuppressWarnings("unused")
public final class EventMessageTypes {
  private EventMessageTypes() { }
  /**
   * 0 is reserved for no event, so a real event type always has a tag of 1 or more.
   */
  public static final byte NONE = 0;
  public static final byte EventLogFull = 1;
  public static final byte EventLogCleared = 2;
  public static final byte EventCmbOpStatus = 3;
  public static final byte EventCmbLicenseStatus = 4;
  public static final byte EventXrtConnStatus = 5;
  public static final byte EventXrtAuthFail = 6;
  public static final byte EventTalkpathsSetToZero = 7;
  public static final byte EventTalkpathAtb = 8;
  public static final byte EventVrcConnStatus = 9;
  public static final byte EventPnConnStatus = 10;
  public static final byte EventCallError = 11;
  public static final byte EventClockChange = 12;
  public static final byte EventBoot = 13;
  public static final byte EventFnoServerUnreachable = 14;
  public static final byte EventLcpPnConnStatus = 15;
  public static final byte EventLcpVrcInsConnStatus = 16;
  public static final byte EventLogCleared100 = 17;

  /**
   * The entries are in value order, so each tag indexes its own name; adding a tag means appending
   * its name in the same position.
   */
  private static final String[] names = { "NONE", "EventLogFull", "EventLogCleared", "EventCmbOpStatus", "EventCmbLicenseStatus", "EventXrtConnStatus", "EventXrtAuthFail", "EventTalkpathsSetToZero", "EventTalkpathAtb", "EventVrcConnStatus", "EventPnConnStatus", "EventCallError", "EventClockChange", "EventBoot", "EventFnoServerUnreachable", "EventLcpPnConnStatus", "EventLcpVrcInsConnStatus", "EventLogCleared100", };

  /**
   * Throws ArrayIndexOutOfBoundsException for any value outside 0 to 17, so check a tag before
   * calling this.
   */
  public static String name(int e) { return names[e]; }
}
