/*
 * Maps numeric system-type codes to enum constants. FromValue scans the constants and caches each
 * hit, so a later lookup of the same code is a map read under the lock.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.util.HashMap;
import java.util.Map;

public enum VrcSystemTypes {

    SS                      (0x0),
    IpSiteConnect           (0x1),
    CapacityPlus            (0x2),
    LinkedCapacityPlus      (0x3),
    Emerald                 (0x4),

    Unexpected              (-1);

    static Map<Integer, VrcSystemTypes> cachedSystemTypes = new HashMap<>();

    private int value;

    VrcSystemTypes(int val) {
        this.value = val;
    }

    public int Value() {
        return value;
    }

    public static VrcSystemTypes FromValue(int value) {
        VrcSystemTypes ret = VrcSystemTypes.Unexpected;
        synchronized(cachedSystemTypes) {
            // Only matched codes are cached, so an unknown code such as 9 misses the map every
            // time and scans all constants again.
            if (!cachedSystemTypes.containsKey(value)) {
                for (VrcSystemTypes systemType : values()) {
                    if (systemType.Value() == value) {
                        cachedSystemTypes.put(value, systemType);
                        ret = systemType;
                        break;
                    }
                }
            } else {
                ret = cachedSystemTypes.get(value);
            }
        }
        if (ret == VrcSystemTypes.Unexpected) {
            // The unknown number is stored in the shared Unexpected constant, so
            // FromValue(9).Value() returns 9.
            ret.value = value;
        }
        return ret;
    }

}
