/*
 * Tag-3 element carrying one SubscriptionStates value as a single byte equal to the constant's
 * ordinal, e.g. Accepted is written as 2.
 */
package com.zalvidor.adc.cmb.presence.message.body;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * RO-TLV - Subscription State
 */
public class SubscriptionState extends Tlv<SubscriptionStates>  {
  public static final int TAG = TAG_SUBSCRIPTION_STATE;
  private SubscriptionStates value = SubscriptionStates.Unset;
  
  public int GetTag() {
    return TAG;
 }
  
  public int GetLength() {
    return 1;
  }
  
  public SubscriptionStates GetValue() {
    return value;
  }
  
  public void SetValue(SubscriptionStates value)  {
    this.value = value;
  }

  public void Encode(OutputStream os) throws IOException {
    assert(this.value != SubscriptionStates.Unset);
    os.write(GetTag());
    os.write(GetLength());
    os.write(value.ordinal());
  }

  public void Decode(InputStream is) throws IOException {
    // The length byte is only checked by an assertion, so exactly one value byte is always
    // consumed after it.
    int len = is.read();
    assert(len == 1);
    int val = is.read();
    assert(val >= 1 && val < SubscriptionStates.values().length);
    // read() returns -1 at end of stream and a byte above 4 names no constant; both become an
    // IOException rather than an array index error.
    if (val < 0 || val >= SubscriptionStates.values().length) {
      throw new IOException("Invalid subscription state value: " + val);
    }
    this.value = SubscriptionStates.values()[val];
  }
}
