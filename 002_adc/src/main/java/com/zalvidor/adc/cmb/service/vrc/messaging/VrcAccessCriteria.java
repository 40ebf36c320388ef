package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of access criteria
 */
public enum VrcAccessCriteria {

  /**
   * FromValue matches only exact values, so a combined mask such as 0x01 | 0x04 = 0x05 maps to
   * Unexpected.
   */
  PoliteAccess(0x01),
  PriorityDuringArbitration(0x02),
  TransmitInterrupt(0x04),
  Unexpected(-1);

  private int value;

  VrcAccessCriteria(int val) {
    value = val;
  }

  public int Value() {
    return value;
  }

  static Map<Integer, VrcAccessCriteria> cachedCriteria = new HashMap<>();

  /**
   * Maps the value to the corresponding enum element. If no match is found, Unexpected is returned,
   * and value field of the enum element is set to the passed in parameter.
   * @param value integer value.
   * @return VrcAccessCriteria enum element.
   */
  public static VrcAccessCriteria FromValue(int value) {
    VrcAccessCriteria ret = Unexpected;
    // Lookup and insert share one lock because HashMap is not thread-safe; only matched values are
    // ever cached.
    synchronized (cachedCriteria) {
      if (!cachedCriteria.containsKey(value)) {
        for (VrcAccessCriteria criteria : values()) {
          if (criteria.Value() == value) {
            cachedCriteria.put(value, criteria);
            ret = criteria;
            break;
          }
        }
      } else {
        ret = cachedCriteria.get(value);
      }
    }

    if (ret == Unexpected) {
      ret.value = value;
    }

    return ret;
  }
}
