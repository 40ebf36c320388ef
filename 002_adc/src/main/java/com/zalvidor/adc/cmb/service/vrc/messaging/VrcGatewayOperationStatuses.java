package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of gateway operation statuses
 */
public enum VrcGatewayOperationStatuses {

  PrimaryGwStatusActive(0x01),
  PrimaryGwStatusInactive(0x02),
  SecondaryGwStatusActive(0x03),
  SecondaryGwStatusInactive(0x04),
  /**
   * Unlike the sibling enums, this sentinel is 0xFFFFFF rather than -1. An input of exactly
   * 0xFFFFFF matches Unexpected during the scan and is cached.
   */
  Unexpected(0xffffff);

  private int value;

  VrcGatewayOperationStatuses(int val) {
    value = val;
  }

  public int Value() {
    return value;
  }

  static Map<Integer, VrcGatewayOperationStatuses> cachedOperationStatuses = new HashMap<>();

  /**
   * Maps the value to the corresponding enum element. If no match is found, Unexpected is returned,
   * and value field of the enum element is set to the passed in parameter.
   * @param value integer value.
   * @return VrcGatewayOperationStatuses enum element.
   */
  public static VrcGatewayOperationStatuses FromValue(int value) {
    VrcGatewayOperationStatuses ret = Unexpected;
    // Lookup and insert share one lock because HashMap is not thread-safe; values with no match
    // are not cached and are rescanned on each call.
    synchronized (cachedOperationStatuses) {
      if (!cachedOperationStatuses.containsKey(value)) {
        for (VrcGatewayOperationStatuses operationStatus : values()) {
          if (operationStatus.Value() == value) {
            cachedOperationStatuses.put(value, operationStatus);
            ret = operationStatus;
            break;
          }
        }
      } else {
        ret = cachedOperationStatuses.get(value);
      }
    }

    if (ret == Unexpected) {
      ret.value = value;
    }

    return ret;
  }
}
