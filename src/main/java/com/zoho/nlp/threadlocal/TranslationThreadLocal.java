/*
 * Keeps translation context for each thread: the user's date property, the query language, a
 * service name and a TraceManager. init clears all four, fills in the date property's country from
 * its locale when the country is missing, and then stores the date property and the trace manager.
 * Language and service name are set separately afterwards. cleanAll removes every value, so later
 * gets fall back to the defaults.
 */
package com.zoho.nlp.threadlocal;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.trace.TraceManager;
import com.zoho.nlp.translation.translator.properties.date.DatePropertiesHelper;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;

import java.util.Locale;

public class TranslationThreadLocal {

    private static ThreadLocal<DateProperty> userDatePropertyThreadLocal = new ThreadLocal<DateProperty>() {

        @Override
        protected DateProperty initialValue() {

            return null;
        }
    };

    /**
     * Defaults to ENGLISH on a thread where nothing was set, or after cleanAll.
     */
    private static ThreadLocal<Language> queryLanguage = new ThreadLocal<Language>() {

        @Override
        protected Language initialValue() {

            return Language.ENGLISH;
        }
    };

    private static ThreadLocal<String> serviceName = new ThreadLocal<String>() {

        @Override
        protected String initialValue() {

            return null;
        }
    };

    private static ThreadLocal<TraceManager> traceManager = new ThreadLocal<TraceManager>() {

        @Override
        protected TraceManager initialValue() {

            return new TraceManager();
        }
    };

    public static void init(DateProperty userDateProperty) {

        init(userDateProperty, new TraceManager());
    }

    public static void init(DateProperty userDateProperty, TraceManager traceManager) {

        // Clearing first means a language and service name set by an earlier call on this thread
        // fall back to their defaults, ENGLISH and null.
        cleanAll();

        // Only a non-null property without a country is completed; an existing country is kept,
        // and a property with no locale stays without one.
        if (userDateProperty != null && userDateProperty.getCountry() == null) {

            Locale locale = userDateProperty.getLocale();
            if (locale != null) {

                userDateProperty.setCountry(DatePropertiesHelper.getCountry(locale.getCountry()));
            }
        }
        setUserDateProperty(userDateProperty);
        setTraceManager(traceManager);
    }

    public static void setUserDateProperty(DateProperty userDateProperty) {

        userDatePropertyThreadLocal.set(userDateProperty);
    }

    public static void setQueryLanguage(Language queryLanguage) {

        TranslationThreadLocal.queryLanguage.set(queryLanguage);
    }

    public static void setServiceName(String serviceName) {

        TranslationThreadLocal.serviceName.set(serviceName);
    }

    public static DateProperty getUserDateProperty() {

        return userDatePropertyThreadLocal.get();
    }

    public static Language getQueryLanguage() {

        // An explicit setQueryLanguage(null) is reported as ENGLISH, matching the default.
        if (queryLanguage.get() == null) {

            return Language.ENGLISH;
        }
        return queryLanguage.get();
    }

    public static String getServiceName() {

        return serviceName.get();
    }

    public static TraceManager getTraceManager() {

        return traceManager.get();
    }

    public static void setTraceManager(TraceManager traceManager) {

        TranslationThreadLocal.traceManager.set(traceManager);
    }

    public static void cleanAll() {

        userDatePropertyThreadLocal.remove();
        queryLanguage.remove();
        serviceName.remove();
        traceManager.remove();
    }
}
