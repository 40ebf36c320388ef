/*
 * Turns raw integer codes into private voice request types: FromValue scans the constants on first
 * use of a code, stores each match in a shared map, and returns Unexpected for codes no constant
 * has.
 */
package com.zalvidor.adc.cmb.service.vrc.messaging;

import java.util.HashMap;
import java.util.Map;

public enum VrcPrivateVoiceRequestTypes
{
    Reserved(0),
    OACSU(1),
    FOACSU(2),
    Unexpected(-1);
    
    private int value;
    /**
     * FromValue fills this lazily while locking on the map itself; only matched codes are stored,
     * so an unknown code rescans values() on every call.
     */
    static Map<Integer, VrcPrivateVoiceRequestTypes> cachedCriteria;
    static
    {
        cachedCriteria = new HashMap<>();
    }
    
    VrcPrivateVoiceRequestTypes(int val)
    {
        this.value = val;
    }

    /// <summary>
    /// The integer value of the enum
    /// </summary>
    public int Value()
    {
        return value;
    }

    public static VrcPrivateVoiceRequestTypes FromValue(int value) {
        VrcPrivateVoiceRequestTypes ret = Unexpected;

        synchronized( cachedCriteria ) {
            // For example, FromValue(2) scans, caches 2 to FOACSU and returns it, and the next
            // FromValue(2) takes the else branch.
            if(!cachedCriteria.containsKey(value)) {
                for (VrcPrivateVoiceRequestTypes criteria : VrcPrivateVoiceRequestTypes.values()) {
                    if(criteria.Value() == value) {
                        cachedCriteria.put(value, criteria);
                        ret = criteria;
                        break;
                    }
                }
            } else {
                ret = cachedCriteria.get(value);
            };
        }
        if(ret == Unexpected) {
            // Unexpected keeps the last unknown raw value
            ret.value = value;
        }

        return ret;
    }
}
