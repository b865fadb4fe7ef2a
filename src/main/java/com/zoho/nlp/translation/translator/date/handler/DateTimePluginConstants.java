/*
 * Holds the string keys and values of the date-time plugin-format maps. GroupRangeHandler stores
 * one of the range-type values under the type key in the first plugin-format map, and also looks
 * up the exclusive range types as span-group keys.
 */
package com.zoho.nlp.translation.translator.date.handler;

public class DateTimePluginConstants
{
    
    //day
    public static final String PLUGIN_DAYNO="day";
            
    // month
    public static final String PLUGIN_MONTH="month";
    
    //year
    public static final String PLUGIN_YEAR="year";
    
    //hour
    public static final String PLUGIN_HOUR="hour";
    
    //minute
    public static final String PLUGIN_MINUTE="minute";
    
    //second
    public static final String PLUGIN_SECOND="second";
    
    //decade
    public static final String PLUGIN_RELATIVE_DECADE="decade"; 

    
    public static final String PLUGIN_QUARTERNO="quarter";
    //weekno
    public static final String PLUGIN_WEEKNO="week";
    
    // relative
    public static final String PLUGIN_RELATIVEKEY="relative";
    public static final String PLUGIN_RELATIVENO="number";
    public static final String PLUGIN_RELATIVEVALUE="format";
    //negation
    public static final String PLUGIN_NEGATION="negationStatus";
    
    //TYPE
    public static final String PLUGIN_TYPE="type";
    public static final String PLUGINF_TYPE_INDV="individual";
    /**
     * GroupRangeHandler resolves implicit values with "next" for the two start types and "last"
     * for the end types. A dontinc key found in a span group overrides the default inclusive type
     * and gives an open interval, while the inc types give a closed one.
     */
    public static final String PLUGIN_TYPE_STARTINC="startinclude";
    public static final String PLUGIN_TYPE_STARTDONTINC="startdontinclude";
    public static final String PLUGIN_TYPE_ENDINC="endinclude";
    public static final String PLUGIN_TYPE_ENDDONTINC="enddontinclude";
    
    //JSON VALUE
    public static final String PLUGIN_RELATIVE_IMPLICIT="implicit";
    public static final String PLUGIN_RELATIVE_MONTH="relativemonth";
    public static final String PLUGIN_RELATIVE_WEEKDAY="weekname";
}
