package com.zalvidor.adc.utils.config;

/**
 * A set of named string properties. Enum properties are stored by their constant's name.
 */
public interface IConfiguration {
    /**
     * Returns null when the property is absent.
     */
    String GetProperty(String key);

    default String GetProperty(String key, String defaultValue) {
        String value = GetProperty(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Parses the value by the constant's name, case-sensitively. Returns null when the property is
     * absent; a value that names no constant throws IllegalArgumentException.
     */
    default <T extends Enum<T>> T GetProperty(Class<T> tClass, String key) {
        String value = GetProperty(key);
        return value == null ? null : Enum.valueOf(tClass, value);
    }

    default <T extends Enum<T>> T GetProperty(Class<T> tClass, String key, T defaultValue) {
        T value = GetProperty(tClass, key);
        return value == null ? defaultValue : value;
    }

    /**
     * A null value removes the property.
     */
    void SetProperty(String key, String value);

    boolean HasProperty(String key);
}
