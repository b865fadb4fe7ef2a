/*
 * Adapts SearchDatePlugin to AbstractPlugin: a DateCriteria gets a new SearchDatePlugin built with
 * the caller's time zone and locale, and its SearchQuery array is returned; null or any other
 * criteria type returns null.
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.plugin.AbstractPlugin;
import com.zoho.nlp.translation.plugin.PluginFilter;

import java.util.Locale;
import java.util.TimeZone;

public class SearchPlugin extends AbstractPlugin
{
	private SearchQuery [] searchQueryArr = {};

	@Override
	public PluginFilter[] getFilters(StandardCriteria standardCriteria, TimeZone timeZone, Locale locale) 
	{
		if(standardCriteria != null && standardCriteria instanceof DateCriteria) 
		{
			// A new instance per call keeps query lists from different calls apart.
			SearchDatePlugin reportsDatePlugin = new SearchDatePlugin(timeZone, locale);
			
			return reportsDatePlugin.pluginOperation((DateCriteria) standardCriteria);
		}
		return null;
	}

}
