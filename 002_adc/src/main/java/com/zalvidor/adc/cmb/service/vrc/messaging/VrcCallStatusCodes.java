package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of call status codes
 */
public enum VrcCallStatusCodes {

  /**
   * Codes start at 0x01; 0 and any other unlisted input map to Unexpected.
   */
  CallEnd(0x01),
  UnderRun(0x02),
  GatewayCallTimeout(0x03),
  CallEndedByUser(0x04),
  CallEndedTotExpiry(0x05),
  Unexpected(-1);

  private int value;

  VrcCallStatusCodes(int val) {
    value = val;
  }

  public int Value() {
    return value;
  }

  static Map<Integer, VrcCallStatusCodes> cachedCodes = new HashMap<>();

  /**
   * Maps the value to the corresponding enum element. If no match is found, Unexpected is returned,
   * and value field of the enum element is set to the passed in parameter.
   * @param value integer value.
   * @return VrcCallStatusCodes enum element.
   */
  public static VrcCallStatusCodes FromValue(int value) {
    VrcCallStatusCodes ret = Unexpected;
    // Lookup and insert share one lock because HashMap is not thread-safe; only matched values are
    // cached.
    synchronized (cachedCodes) {
      if (!cachedCodes.containsKey(value)) {
        for (VrcCallStatusCodes code : values()) {
          if (code.Value() == value) {
            cachedCodes.put(value, code);
            ret = code;
            break;
          }
        }
      } else {
        ret = cachedCodes.get(value);
      }
    }
    if (ret == Unexpected) {
      ret.value = value;
    }
    return ret;
  }
}
