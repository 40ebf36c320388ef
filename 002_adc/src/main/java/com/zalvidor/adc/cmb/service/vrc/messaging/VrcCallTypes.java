package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of call types
 */
public enum VrcCallTypes {
  /**
   * Values are carried as a single byte on the wire; 0 and anything unlisted map to Unexpected.
   */
  Group(0x01),
  LocalGroup(0x02),
  Private(0x03),
  Unexpected(-1);

  private int value;

  VrcCallTypes(int val) {
    value = val;
  }

  public int Value() {
    return value;
  }

  static Map<Integer, VrcCallTypes> cachedTypes = new HashMap<>();

  /**
   * Maps the value to the corresponding enum element. If no match is found, Unexpected is returned,
   * and value field of the enum element is set to the passed in parameter.
   * @param value integer value.
   * @return VrcCallTypes enum element.
   */
  public static VrcCallTypes FromValue(int value) {
    VrcCallTypes ret = Unexpected;
    // Lookup and insert share one lock because HashMap is not thread-safe; only matched values are
    // cached.
    synchronized (cachedTypes) {
      if (!cachedTypes.containsKey(value)) {
        for (VrcCallTypes type : values()) {
          if (type.Value() == value) {
            cachedTypes.put(value, type);
            ret = type;
            break;
          }
        }
      } else {
        ret = cachedTypes.get(value);
      }
    }

    if (ret == Unexpected) {
      ret.value = value;
    }

    return ret;
  }
}
