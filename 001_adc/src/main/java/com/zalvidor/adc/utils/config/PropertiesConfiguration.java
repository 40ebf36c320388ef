/*
 * Keeps the properties in a java.util.Properties held in memory; the field is protected so that a
 * subclass such as InJarPropertiesConfiguration can fill it when it is built.
 */
package com.zalvidor.adc.utils.config;

import java.util.Properties;

/**
 * A configuration kept in memory.
 */
public class PropertiesConfiguration implements IConfiguration {
    protected final Properties properties = new Properties();

    @Override
    public String GetProperty(String key) {
        return properties.getProperty(key);
    }

    @Override
    public void SetProperty(String key, String value) {
        // A null value removes the key, because Properties, being a Hashtable, does not accept
        // null values.
        if(value == null) {
            properties.remove(key);
        }
        else {
            properties.setProperty(key, value);
        }
    }

    @Override
    public boolean HasProperty(String key) {
        return properties.containsKey(key);
    }
}
