package com.zalvidor.adc.cmb.message.messages.raw.ack;

public final class FailureReasons {
  private FailureReasons() { }
  public static final int NO_FAILURE = 0;
  public static final int DECODE_FAILURE = 1;
  public static final int DECODE_NOT_HANDLED = 2;
  public static final int MESSAGE_HANDLING_FAILURE = 3;
  public static final int MESSAGE_NOT_HANDLED = 4;
  public static final int CLIENT_SIDE_TIMEOUT = 5;
  public static final int SERVICE_NOT_FOUND = 6;
  public static final int REQUEST_REJECTED = 7;

  private static final String[] names = { "NO_FAILURE", "DECODE_FAILURE", "DECODE_NOT_HANDLED", "MESSAGE_HANDLING_FAILURE", "MESSAGE_NOT_HANDLED", "CLIENT_SIDE_TIMEOUT", "SERVICE_NOT_FOUND", "REQUEST_REJECTED", };

  /**
   * Indexed by value, so only 0..7 are valid; a new reason needs its names entry at the matching
   * position.
   */
  public static String name(int e) { return names[e]; }
}
