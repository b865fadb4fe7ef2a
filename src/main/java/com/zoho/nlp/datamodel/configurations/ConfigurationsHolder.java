/*
 * Holds at most one Configuration per ConfigurationType in a HashMap. Adding under a type already
 * present replaces the earlier object, and getConfiguration returns null for a type never added.
 * getConfigurations hands out the live map, so changes made through it affect the holder.
 */
package com.zoho.nlp.datamodel.configurations;

import java.io.Serializable;
import java.util.HashMap;

public class ConfigurationsHolder implements Serializable {

    private final HashMap<ConfigurationType, Configuration> configurationsMap;

    public ConfigurationsHolder()
    {
        this.configurationsMap = new HashMap<>();
    }
    public void addConfiguration(ConfigurationType configurationType, Configuration configuration)
    {
        configurationsMap.put(configurationType, configuration);
    }
    public Configuration getConfiguration(ConfigurationType configurationType) {
        return configurationsMap.get(configurationType);
    }
    public HashMap<ConfigurationType, Configuration> getConfigurations()
    {
        return configurationsMap;
    }
}
