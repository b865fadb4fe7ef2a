/*
 * Computes the percent change of one measure between its last two periods in a TimeOverTimeGrowth
 * category growth map. Each of the four last/previous getters copies the map, drops the current
 * period when isOngDateExcluded is set, and indexes the remaining keys from the end. The value
 * getters parse the entry's first string as a double and also store it in a field.
 * getChangeInPercent and getInsightGroup both convert the previous and last values to Numeric by
 * the measure's column type and pass them to GenericArithmeticUtil.changeInPercent.
 * getInsightGroup then picks a label from the result.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PercentChangeRecentPeriodInsight extends DescriptiveID
{

	private static final Logger LOGGER = Logger.getLogger(PercentChangeRecentPeriodInsight.class.getName());

	private TimeOverTimeGrowth timeOverTimeGrowth;
	/**
	 * lastDate, lastPrevDate and the two value fields are written as a side effect of their
	 * getters. Those getters recompute on every call, and no method here reads the fields back
	 * directly.
	 */
	private String lastDate;
	private String lastPrevDate;
	private Double lastDateMeaValue;
	private Double lastPrevDateMeaValue;
	private InsightMeasure measure;
	private InsightDimension dateDimension;
	/**
	 * Only set and returned through its accessors; the current-period key is derived from the date
	 * dimension's function instead.
	 */
	private Function dateFunction;
	private boolean diagnosticRequest;

	public PercentChangeRecentPeriodInsight(InsightMeasure measure, InsightDimension dateDimension,
			TimeOverTimeGrowth timeOverTimeGrowth, DescriptiveIOConf insightsOverallConfiguration,
			InsightMeta insightMeta)
	{
		super(insightMeta, insightsOverallConfiguration, true);
		this.measure = measure;
		this.timeOverTimeGrowth = timeOverTimeGrowth;
		this.dateDimension = dateDimension;
	}

	public TimeOverTimeGrowth getTimeOverTimeGrowth()
	{
		return timeOverTimeGrowth;
	}

	public InsightMeasure getMeasure()
	{
		return measure;
	}

	public Function getDateFunction()
	{
		return dateFunction;
	}

	public void setDateFunction(Function dateFunction)
	{
		this.dateFunction = dateFunction;
	}

	public InsightDimension getDateDimension()
	{
		return dateDimension;
	}

	@Override
	public InsightGroup getInsightGroup()
	{
		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(measure,
				"DATE_INSIGHT_CATEGORY", "MEASURE_COMPARISION", (DescriptiveIOConf) getInsightsOverallConfiguration());
		try
		{
			// The previous period is the start and the last period is the end. Each Double is
			// turned into its String form, e.g. 150.0 becomes "150.0", before conversion to
			// Numeric.
			Numeric startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),
					String.valueOf(getLastPrevDateMeaValue()));
			Numeric endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),
					String.valueOf(getLastDateMeaValue()));
			Double chgInPct = GenericArithmeticUtil.changeInPercent(startValue, endValue);
			String insightSubCategory = null;
			// chgInPct is unboxed here, so a null result throws into the catch. Exactly zero
			// selects CASE3. Otherwise an infinite result selects CASE4 ahead of the sign tests, a
			// positive result selects CASE1, and anything else selects CASE2.
			if (chgInPct != 0.0)
			{
				if (chgInPct.isInfinite())
				{
					insightSubCategory = "INSIGHT_FINAL_DATE_CASE4_SC";
				}
				else if (chgInPct > 0.0)
				{
					insightSubCategory = "INSIGHT_FINAL_DATE_CASE1_SC";
				}
				else
				{
					insightSubCategory = "INSIGHT_FINAL_DATE_CASE2_SC";
				}
			}
			else
			{
				insightSubCategory = "INSIGHT_FINAL_DATE_CASE3_SC";
			}
			insightGroup.setInsightLabel(insightSubCategory);
			insightGroup.setDisplayName("Percent Change - Recently");
		}
		catch (Exception e)
		{
			// Reached when fewer than two periods remain, a first value is null or not numeric, or
			// conversion fails. The group is then returned without this label and display name.
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}

		return insightGroup;
	}

	public String getLastDate()
	{
		Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<String, ComputationPair<String, String>>(
				timeOverTimeGrowth.getCategoryGrowthMap());
		String currentDateTime = CEdatefunctions.getCurrentDateTime(
				ComputationEngineConversion.getComputationColumnFunction(dateDimension.getFunction()),
				this.insightsOverallConfiguration.getTimeZone());
		if (insightsOverallConfiguration.getcNEngineConfiguration().isOngDateExcluded())
		{
			boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
			if (ongDateExists)
			{
				categoryGrowthMap.remove(currentDateTime);
			}
		}
		// toArray keeps the copy's iteration order, so the last index is the most recent remaining
		// period. An empty map gives index -1, and the array access throws.
		String[] keys = categoryGrowthMap.keySet().toArray(new String[categoryGrowthMap.size()]);
		lastDate = keys[categoryGrowthMap.size() - 1];
		return lastDate;
	}

	public String getLastPrevDate()
	{
		Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<String, ComputationPair<String, String>>(
				timeOverTimeGrowth.getCategoryGrowthMap());
		String currentDateTime = CEdatefunctions.getCurrentDateTime(
				ComputationEngineConversion.getComputationColumnFunction(dateDimension.getFunction()),
				this.insightsOverallConfiguration.getTimeZone());
		if (insightsOverallConfiguration.getcNEngineConfiguration().isOngDateExcluded())
		{
			boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
			if (ongDateExists)
			{
				categoryGrowthMap.remove(currentDateTime);
			}
		}
		String[] keys = categoryGrowthMap.keySet().toArray(new String[categoryGrowthMap.size()]);
		// Needs at least two periods after exclusion. With keys Jan, Feb, Mar and Mar excluded as
		// current, this returns Jan while getLastDate returns Feb.
		lastPrevDate = keys[categoryGrowthMap.size() - 2];
		return lastPrevDate;
	}

	public Double getLastDateMeaValue()
	{
		Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<String, ComputationPair<String, String>>(
				timeOverTimeGrowth.getCategoryGrowthMap());
		String currentDateTime = CEdatefunctions.getCurrentDateTime(
				ComputationEngineConversion.getComputationColumnFunction(dateDimension.getFunction()),
				this.insightsOverallConfiguration.getTimeZone());
		if (insightsOverallConfiguration.getcNEngineConfiguration().isOngDateExcluded())
		{
			boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
			if (ongDateExists)
			{
				categoryGrowthMap.remove(currentDateTime);
			}
		}
		String[] keys = categoryGrowthMap.keySet().toArray(new String[categoryGrowthMap.size()]);
		String lastBeforeDate = keys[categoryGrowthMap.size() - 1];
		// Parses the first element of the pair; a null or non-numeric string throws rather than
		// yielding null.
		lastDateMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
		return lastDateMeaValue;
	}

	public Double getLastPrevDateMeaValue()
	{
		Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<String, ComputationPair<String, String>>(
				timeOverTimeGrowth.getCategoryGrowthMap());
		String currentDateTime = CEdatefunctions.getCurrentDateTime(
				ComputationEngineConversion.getComputationColumnFunction(dateDimension.getFunction()),
				this.insightsOverallConfiguration.getTimeZone());
		if (insightsOverallConfiguration.getcNEngineConfiguration().isOngDateExcluded())
		{
			boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
			if (ongDateExists)
			{
				categoryGrowthMap.remove(currentDateTime);
			}
		}
		String[] keys = categoryGrowthMap.keySet().toArray(new String[categoryGrowthMap.size()]);
		// Uses the same exclusion and indexing as getLastPrevDate, so for the same map and current
		// period the value belongs to the period that method returns.
		String lastBeforeDate = keys[categoryGrowthMap.size() - 2];
		lastPrevDateMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
		return lastPrevDateMeaValue;
	}

	public Double getChangeInPercent()
	{
		// Unlike getInsightGroup, nothing here catches, so too few periods or an unparseable value
		// raise an exception to the caller.
		Numeric startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),
				String.valueOf(getLastPrevDateMeaValue()));
		Numeric endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(),
				String.valueOf(getLastDateMeaValue()));
		return GenericArithmeticUtil.changeInPercent(startValue, endValue);
	}

	public boolean isDiagnosticRequest()
	{
		return diagnosticRequest;
	}

	public void setDiagnosticRequest(boolean diagnosticRequest)
	{
		this.diagnosticRequest = diagnosticRequest;
	}

}
