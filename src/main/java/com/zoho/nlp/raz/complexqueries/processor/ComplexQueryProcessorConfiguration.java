/*
 * Carries the settings a processor needs while computing: a computation engine, fiscal year, week
 * configuration, database details, time zone and a service context map, all fixed at construction.
 * getCeConfiguration builds a new engine configuration on each call and copies in the week and
 * fiscal settings only when they are present.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.util.NLPUtil;

import java.util.Map;
import java.util.TimeZone;

public class ComplexQueryProcessorConfiguration {

	private final ComputationEngine computationEngine;
	private final FiscalYear fiscalYear;
	private final WeekConfiguration weekConfiguration;
	private final DBDetails dbDetails;
	private final Map<String, Object> serviceContext;
	private final TimeZone timeZone;
	
	public ComplexQueryProcessorConfiguration(ComputationEngine computationEngine, FiscalYear fiscalYear, WeekConfiguration weekConfiguration, DBDetails dbDetails, TimeZone timeZone, Map<String, Object> serviceContext) {
		this.computationEngine = computationEngine;
		this.fiscalYear = fiscalYear;
		this.weekConfiguration = weekConfiguration;
		this.dbDetails = dbDetails;
		this.serviceContext = serviceContext;
		this.timeZone = timeZone;
	}

	public ComputationEngine getComputationEngine() {
		return computationEngine;
	}
	
	public FiscalYear getFiscalYear() {
		return fiscalYear;
	}

	public WeekConfiguration getWeekConfiguration() {
		return weekConfiguration;
	}
	
	public CEConfiguration getCeConfiguration() {
		// Language and time zone come from NLPUtil, not from the timeZone field, so the time zone
		// given to the constructor does not reach this configuration.
		CEConfiguration ceConfiguration = new CEConfiguration(NLPUtil.getQueryLanguage(), NLPUtil.getTimeZone());
		if(weekConfiguration != null) {
			// Week settings are converted to the engine's own type, while the fiscal year is
			// passed on unchanged.
			ceConfiguration.setWeekConfiguration(ComputationEngineConversion.getCEWeekConfiguration(getWeekConfiguration()));
		}
		if(fiscalYear != null) {
			ceConfiguration.setComputationFiscalYear(getFiscalYear());
		}
		return ceConfiguration;
	}
	
	public DBDetails getDbDetails() {
		return dbDetails;
	}
	
	public Map<String, Object> getServiceContext() {
		return serviceContext;
	}
	
	public TimeZone getTimeZone() {
		return timeZone;
	}
	
}
