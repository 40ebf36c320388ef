package com.zalvidor.adc.utils.config;

import java.io.IOException;
import java.io.InputStream;

/**
 * Properties read from a classpath resource in the XML properties format
 * (java.util.Properties.loadFromXML). A missing or unreadable resource leaves the configuration
 * empty, so every lookup gets its default.
 */
public class InJarPropertiesConfiguration extends PropertiesConfiguration {
    public InJarPropertiesConfiguration(String resourcePath) {
        try(InputStream in = InJarPropertiesConfiguration.class.getResourceAsStream(resourcePath)) {
            if(in == null) {
                System.err.println("Configuration resource not found: " + resourcePath);
            }
            else {
                properties.loadFromXML(in);
            }
        }
        catch(IOException e) {
            System.err.println("Failed to read configuration resource " + resourcePath + ": " + e);
        }
    }
}
