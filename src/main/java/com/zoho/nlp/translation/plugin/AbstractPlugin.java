package com.zoho.nlp.translation.plugin;

import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Base for plugins that turn a StandardCriteria into the filter objects one target consumer
 * expects.
 */
public abstract class AbstractPlugin {
    
    public abstract PluginFilter[] getFilters(StandardCriteria stdCriteria, TimeZone timeZone, Locale locale);

}
