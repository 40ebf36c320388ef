package com.zalvidor.adc.utils.config;

import java.util.List;

/**
 * A configuration whose properties may also hold named child objects, each a configuration of its
 * own.
 */
public interface ITreeConfiguration extends IConfiguration {
    /**
     * Returns the first child object of that name, or null when there is none.
     */
    ITreeConfiguration GetObject(String objectName);

    /**
     * Returns every child object of that name; the list is empty when there are none.
     */
    List<ITreeConfiguration> GetObjects(String objectName);

    /**
     * Returns the first child object of that name, adding an empty one when there is none.
     */
    ITreeConfiguration GetOrCreateObject(String name);

    boolean IsObject(String key);
}
