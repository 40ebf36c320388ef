/*
 * Constant order is the byte encoding SubscriptionState writes and reads.
 */
package com.zalvidor.adc.cmb.presence.message.body;

public enum SubscriptionStates {
  Unset,
  Rejected,
  Accepted,
  Terminated,
  RefreshAccepted,
}
