/*
 * Maps a ZohoPlugin value to a concrete AbstractPlugin and has it turn a StandardCriteria into an
 * array of PluginFilter objects. Entry into the call and its result are both recorded through
 * CriteriaExtractionTracer.
 */
package com.zoho.nlp.translation.plugin;

import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.plugin.calendar.CalendarDatePlugin;
import com.zoho.nlp.translation.plugin.reports.ReportsPlugin;
import com.zoho.nlp.translation.plugin.reports.SearchPlugin;
import com.zoho.nlp.translation.plugin.search.SearchDatePlugin;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

public class TranslationPlugin {
    private static final Logger LOGGER = Logger.getLogger(TranslationPlugin.class.getName());
    
    /**
     * getZohoPlugin has no case for ZOHO_RECRUIT, so that value ends in its
     * IllegalArgumentException, as null does.
     */
    public enum ZohoPlugin {
        ZOHO_REPORTS,
        ZOHO_SEARCH,
        ZOHO_RECRUIT,
        ZOHO_CALENDAR,
        ZOHO_NLP_SEARCH
    };

    /**
     * getZohoPlugin builds a new plugin on each call, so the filters a CalendarDatePlugin gathers
     * in its list never carry over into a later call.
     */
    public PluginFilter[] transformFilter(ZohoPlugin zohoPlugin, StandardCriteria stdCriteria, TimeZone timeZone, Locale locale) {
        CriteriaExtractionTracer.startMethodAction("TranslationPlugin.transformFilter", new StringTrace(""));
        AbstractPlugin plugin =  getZohoPlugin(zohoPlugin);
        PluginFilter[] pluginFilter = plugin.getFilters(stdCriteria, timeZone, locale);
        // The trace text comes from Arrays.toString, which calls each filter's own toString.
        CriteriaExtractionTracer.endMethodAction("TranslationPlugin.transformFilter", new StringTrace(Arrays.toString(pluginFilter)));
        return pluginFilter;
    }

    public static AbstractPlugin getZohoPlugin(ZohoPlugin zohoPlugin) {
        if (null == zohoPlugin) {
            throw new IllegalArgumentException("plugin not designed");
        }

        switch (zohoPlugin) {
            case ZOHO_REPORTS:
                return new ReportsPlugin();
            case ZOHO_SEARCH:
                return new SearchPlugin();
            case ZOHO_CALENDAR:
                return new CalendarDatePlugin();
            case ZOHO_NLP_SEARCH:
                return new SearchDatePlugin();
        }

        throw new IllegalArgumentException("plugin not designed");
    }
}
