package com.zalvidor.adc.utils.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A lookup over several configurations: a later tier overrides an earlier one, and a null tier is
 * skipped. Objects are looked up in the tiers that are tree configurations.
 */
public class TieredConfiguration implements ITreeConfiguration {
    private final List<IConfiguration> tiers = new ArrayList<>();
    private final boolean readOnly;

    public TieredConfiguration(IConfiguration lower, IConfiguration upper) {
        this(lower, upper, false);
    }

    /**
     * @param readOnly  When true, SetProperty throws; otherwise it sets the property in the upper
     *                  tier.
     */
    public TieredConfiguration(IConfiguration lower, IConfiguration upper, boolean readOnly) {
        // Kept from the upper tier down, the order every lookup walks.
        if(upper != null) {
            tiers.add(upper);
        }
        if(lower != null) {
            tiers.add(lower);
        }
        this.readOnly = readOnly;
    }

    @Override
    public String GetProperty(String key) {
        for(IConfiguration tier : tiers) {
            if(tier.HasProperty(key)) {
                return tier.GetProperty(key);
            }
        }
        return null;
    }

    @Override
    public void SetProperty(String key, String value) {
        if(readOnly || tiers.isEmpty()) {
            throw new UnsupportedOperationException("This is a read-only configuration!");
        }
        tiers.get(0).SetProperty(key, value);
    }

    @Override
    public boolean HasProperty(String key) {
        return tiers.stream().anyMatch(tier -> tier.HasProperty(key));
    }

    @Override
    public ITreeConfiguration GetObject(String objectName) {
        for(IConfiguration tier : tiers) {
            if(tier instanceof ITreeConfiguration && ((ITreeConfiguration) tier).IsObject(objectName)) {
                return ((ITreeConfiguration) tier).GetObject(objectName);
            }
        }
        return null;
    }

    @Override
    public List<ITreeConfiguration> GetObjects(String objectName) {
        for(IConfiguration tier : tiers) {
            if(tier instanceof ITreeConfiguration && ((ITreeConfiguration) tier).IsObject(objectName)) {
                return ((ITreeConfiguration) tier).GetObjects(objectName);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public ITreeConfiguration GetOrCreateObject(String name) {
        ITreeConfiguration output = GetObject(name);
        if(output == null) {
            for(IConfiguration tier : tiers) {
                if(tier instanceof ITreeConfiguration) {
                    return ((ITreeConfiguration) tier).GetOrCreateObject(name);
                }
            }
        }
        return output;
    }

    @Override
    public boolean IsObject(String key) {
        return GetObject(key) != null;
    }
}
