/*
 * Tag-46 one-byte element; IsCmb is true for value 5 and IsDataGw for value 2.
 */
package com.zalvidor.adc.cmb.presence.message.body;

public class DeviceType extends TlvUint8 {
  public static final int TAG = TAG_DEVICE_TYPE;
  public int GetTag() {
    return TAG;
  }
  
  public boolean IsCmb() {
    return GetValue() == 5;
  }
  
  public boolean IsDataGw() {
    return GetValue() == 2;
  }
}
