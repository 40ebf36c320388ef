/*
 * Tag-10 UTF-16LE string element, read by ReliableSubscribev2.GetEntities.
 */
package com.zalvidor.adc.cmb.presence.message.body;

public class DeviceId extends TlvUtf16LeValue{
  public static final int TAG = TAG_DEVICE_ID;

  @Override
  public int GetTag() {
    return TAG;
 }
}
