/*
 * Routes a criteria object to the date, numeric, top-bottom or string plugin by its runtime type
 * and returns that plugin's filters. The result is kept in reportsFilter, which toString prints,
 * so an instance reports the filters from its last call.
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.translation.plugin.AbstractPlugin;

import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

public class ReportsPlugin extends AbstractPlugin {

	private final static Logger LOGGER = Logger.getLogger(ReportsPlugin.class.getName());

	/**
	 * Starts empty so toString works before any getFilters call.
	 */
	private ReportsFilter[] reportsFilter = new ReportsFilter[0];

	@Override
	public ReportsFilter[] getFilters(StandardCriteria standardCriteria, TimeZone timeZone, Locale locale) {
		
		if(standardCriteria != null){
			if (standardCriteria instanceof DateCriteria) {
				// Only the date plugin receives the time zone and locale.
				ReportsDatePlugin reportsDatePlugin = new ReportsDatePlugin(timeZone, locale);
				reportsFilter = reportsDatePlugin.pluginOperation((DateCriteria) standardCriteria);
			} else if (standardCriteria instanceof NumericCriteria) {
				ReportsNumericPlugin reportsNumericPlugin = new ReportsNumericPlugin();
				reportsFilter = reportsNumericPlugin.pluginOperation((NumericCriteria) standardCriteria);
			} else if (standardCriteria instanceof TopBottomCriteria) {
				ReportsTopBottomPlugin reportsTopBottomPlugin = new ReportsTopBottomPlugin();
				reportsFilter = reportsTopBottomPlugin.pluginOperation((TopBottomCriteria) standardCriteria);
			} else if (standardCriteria instanceof StringCriteria) {
				ReportsStringPlugin reportsStringPlugin = new ReportsStringPlugin();
				reportsFilter = reportsStringPlugin.pluginOperation((StringCriteria) standardCriteria);
			}
			// A criteria type matching none of the four branches returns the filters from the
			// previous call, or the empty array on a first call.
			return reportsFilter;
		}
		// Null criteria return null and leave the stored filters untouched.
		return null;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < reportsFilter.length; i++) {
			// A space follows each filter, the last one included.
			stringBuilder.append(reportsFilter[i]).append(" ");
		}
		return stringBuilder.toString();
	}

}
