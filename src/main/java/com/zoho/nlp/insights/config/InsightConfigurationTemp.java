/*
 * Turns a JSON array of insight configuration entries into an array of DescriptiveIC objects, one
 * for each entry whose category string is recognised. For each entry, getInsightConfigurations
 * first picks the InsightMeta to use. That is either the caller's metadata or a new one built from
 * the entry's own insightMeta block, whose dimensions, measures and criteria the three convert
 * methods resolve against the data model through DBDetails. It then passes that metadata and the
 * raw entry to a category-specific builder, which constructs the config and copies over any
 * optional column indexes or growth settings found in the entry. The class has no fields, so calls
 * share no state.
 */
package com.zoho.nlp.insights.config;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.finder.AverageOverPeriodInsightConfig;
import com.zoho.nlp.insights.finder.CategoryCorrelationInsightConfig;
import com.zoho.nlp.insights.finder.CategoryLastDateTrendInsightConfig;
import com.zoho.nlp.insights.finder.CorrelatedMeasurePercentageInsightConfig;
import com.zoho.nlp.insights.finder.CriteriaForecastInsightConfig;
import com.zoho.nlp.insights.finder.CriteriaMinMaxInsightConfig;
import com.zoho.nlp.insights.finder.CriteriaSeasonalityInsightConfig;
import com.zoho.nlp.insights.finder.CriteriaSumInsightConfig;
import com.zoho.nlp.insights.finder.CriteriaTSOutlierInsightConfig;
import com.zoho.nlp.insights.finder.CriteriaTrendInsightConfig;
import com.zoho.nlp.insights.finder.CriteriaWiseInclineDeclineConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DimCountInsightConfig;
import com.zoho.nlp.insights.finder.DimMinMaxInsightConfig;
import com.zoho.nlp.insights.finder.ForecastInsightConfig;
import com.zoho.nlp.insights.finder.HighestLowestWFInsightConfig;
import com.zoho.nlp.insights.finder.LargestSingleInclineDeclineInsightConfig;
import com.zoho.nlp.insights.finder.LowVarianceInsightConfig;
import com.zoho.nlp.insights.finder.LowVarianceMultiDimensionInsightConfig;
import com.zoho.nlp.insights.finder.MeaCountInsightConfig;
import com.zoho.nlp.insights.finder.MeasureCorrelationInsightConfig;
import com.zoho.nlp.insights.finder.MeasureStandardDeviationInsightConfig;
import com.zoho.nlp.insights.finder.MinMaxInsightConfig;
import com.zoho.nlp.insights.finder.ModeInsightConfig;
import com.zoho.nlp.insights.finder.ParetoAnalysisInsightConfig;
import com.zoho.nlp.insights.finder.PeakAndValleyInsightConfig;
import com.zoho.nlp.insights.finder.PercentChangeOverTimeInsightConfig;
import com.zoho.nlp.insights.finder.PercentChangeRecentPeriodInsightConfig;
import com.zoho.nlp.insights.finder.SeasonalityInsightConfig;
import com.zoho.nlp.insights.finder.SkewnessInsightConfig;
import com.zoho.nlp.insights.finder.SteadyShareInsightConfig;
import com.zoho.nlp.insights.finder.SumInsightConfig;
import com.zoho.nlp.insights.finder.TimeOverTimeInsightConfig;
import com.zoho.nlp.insights.finder.TimeSeriesOutlierInsightConfig;
import com.zoho.nlp.insights.finder.TrendInsightConfig;
import com.zoho.nlp.insights.finder.YearOverYearInsightConfig;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.TranslationEngine.TranslationType;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so an instance carries nothing between calls. Results depend only on the
 * arguments and on what the data-model, interpretation and translation lookups return.
 */
public class InsightConfigurationTemp {
	
	/**
	 * Returns configs in the same order as the input entries, leaving out entries whose category
	 * is unknown. A null array gives an empty array, not null. A JSONException from a malformed
	 * entry, such as one without a category, propagates out, and the configs already built for
	 * earlier entries are lost with the local list.
	 */
	public DescriptiveIC[] getInsightConfigurations(InsightMeta existingInsightMeta, JSONArray configJsonArray, DBDetails dbDetails) {
		
		List<DescriptiveIC> insightConfigurations = new ArrayList<DescriptiveIC>();
		if(configJsonArray != null)
		{
			// getJSONObject throws JSONException if an element is not a JSON object, so every
			// element of the array must be an object.
			for(int i=0;i<configJsonArray.length();i++)
			{
				JSONObject configJSONObj = configJsonArray.getJSONObject(i);
				// getString throws JSONException when the key is absent. Every entry must carry a
				// category, even though unknown category values are tolerated further down.
				String category = configJSONObj.getString("category");
				// Starts from the caller's metadata; the "insightMeta" block below may replace it
				// with its own for this entry.
				InsightMeta insightMeta = existingInsightMeta;
				if(configJSONObj.has("insightMeta"))
				{
					// has() only proves the key exists. getJSONObject still throws if the value is
					// something else, for example a string or an array.
					JSONObject specificInsightMetaJSON = configJSONObj.getJSONObject("insightMeta");
					if(specificInsightMetaJSON != null)
					{
						// These start as empty arrays so that an absent key counts as zero
						// resolved items in the length test below.
						InsightDimension[] insightDimensions = new InsightDimension[0];
						InsightMeasure[] insightMeasures = new InsightMeasure[0];
						InsightCriteria[] insightCriteria = new InsightCriteria[0];
						
						if(specificInsightMetaJSON.has("dimensions"))
						{
							// Resolution goes through dbDetails, so the result depends on which
							// tables and columns that data model knows.
							insightDimensions = convertToInsightDimensions(specificInsightMetaJSON.getJSONArray("dimensions"), dbDetails);
						}
						if(specificInsightMetaJSON.has("measures"))
						{
							insightMeasures = convertToInsightMeasures(specificInsightMetaJSON.getJSONArray("measures"), dbDetails);
						}
						// The block key is criterion in the singular. Each element inside it also
						// carries its text under criterion.
						if(specificInsightMetaJSON.has("criterion"))
						{
							insightCriteria = convertToInsightCriteria(specificInsightMetaJSON.getJSONArray("criterion"), dbDetails);
						}
						// Criteria alone never trigger the override. If no dimension and no
						// measure resolved, the entry keeps the caller's metadata even when some
						// criteria resolved. Example: an empty dimensions array and a measures
						// array whose only column is unknown give lengths 0 and 0, so the
						// converted criteria are discarded.
						if(insightDimensions.length > 0 || insightMeasures.length > 0)
						{
							// The per-entry metadata goes into a new InsightMeta, so the caller's
							// and the other entries' metadata keep their own dimensions, measures
							// and criteria.
							insightMeta = new InsightMeta();
							// Only the focused criteria come from the caller's metadata, and
							// nothing else of it is copied here. existingInsightMeta must
							// therefore be non-null whenever an entry's override applies.
							insightMeta.setFocusedCriteria(existingInsightMeta.getFocusedCriteria());
							insightMeta.setDimensions(insightDimensions);
							insightMeta.setMeasures(insightMeasures);
							// The criteria may be an empty array here, when the block had no
							// criterion key or none of its elements resolved.
							insightMeta.setCriteria(insightCriteria);
						}
					}
				}
				if(category != null)
				{
					// Matching is exact and case-sensitive, so "Trend" or "trend " falls through
					// to default. Keys and builder types do not always share a name:
					// criteriaCorrelation builds a CategoryCorrelationInsightConfig, and
					// measureCountInsight builds a MeaCountInsightConfig.
					switch (category) {
					case "averageOverPeriod":
						insightConfigurations.add(getAverageOverPeriodInsightConfig(insightMeta, configJSONObj));
						break;
					case "categoryLastDateTrend":
						insightConfigurations.add(getCategoryLastDateTrendInsightConfig(insightMeta, configJSONObj));
						break;
					case "correlatedMeasurePercentage":
						insightConfigurations.add(getCorrelatedMeasurePercentageInsightConfig(insightMeta, configJSONObj));
						break;
					case "criteriaCorrelation":
						insightConfigurations.add(getCriteriaCorrelationInsightConfig(insightMeta, configJSONObj));
						break;
					case "criteriaTSOutlier":
						insightConfigurations.add(getCriteriaTSOutlierInsightConfig(insightMeta, configJSONObj));
						break;
					case "criteriaTrend":
						insightConfigurations.add(getCriteriaTrendInsightConfig(insightMeta, configJSONObj));
						break;
					case "criteriaSeasonality":
						insightConfigurations.add(getCriteriaSeasonalityInsightConfig(insightMeta, configJSONObj));
						break;
					case "criteriaForecast":
						insightConfigurations.add(getCriteriaForecastInsightConfig(insightMeta, configJSONObj));
						break;
					case "criteriaWiseInclineDecline":
						insightConfigurations.add(getCriteriaWiseInclineDeclineConfig(insightMeta, configJSONObj));
						break;
					case "dimCount":
						insightConfigurations.add(getDimCountInsightConfig(insightMeta, configJSONObj));
						break;
					case "dimMinMax":
						insightConfigurations.add(getDimMinMaxInsightConfig(insightMeta, configJSONObj));
						break;
					case "highestLowestWF":
						insightConfigurations.add(getHighestLowestWFInsightConfig(insightMeta, configJSONObj));
						break;
					case "largestSingleInclineDecline":
						insightConfigurations.add(getLargestSingleInclineDeclineInsightConfig(insightMeta, configJSONObj));
						break;
					case "lowVariance":
						insightConfigurations.add(getLowVarianceInsightConfig(insightMeta, configJSONObj));
						break;
					case "lowVarianceMultiDimension":
						insightConfigurations.add(getLowVarianceMultiDimensionInsightConfig(insightMeta, configJSONObj));
						break;
					case "measureCountInsight":
						insightConfigurations.add(getMeaCountInsightConfig(insightMeta, configJSONObj));
						break;
					case "measureCorrelationInsight":
						insightConfigurations.add(getMeasureCorrelationInsightConfig(insightMeta, configJSONObj));
						break;
					case "measureStandardDeviation":
						insightConfigurations.add(getMeasureStandardDeviationInsightConfig(insightMeta, configJSONObj));
						break;
					case "minMax":
						insightConfigurations.add(getMinMaxInsightConfig(insightMeta, configJSONObj));
						break;
					case "mode":
						insightConfigurations.add(getModeInsightConfig(insightMeta, configJSONObj));
						break;
					case "paretoAnalysis":
						insightConfigurations.add(getParetoAnalysisInsightConfig(insightMeta, configJSONObj));
						break;
					case "peakAndValley":
						insightConfigurations.add(getPeakAndValleyInsightConfig(insightMeta, configJSONObj));
						break;
					case "percentChangeOverTime":
						insightConfigurations.add(getPercentChangeOverTimeInsightConfig(insightMeta, configJSONObj));
						break;
					case "percentChangeRecentPeriodInsight":
						insightConfigurations.add(getPercentChangeRecentPeriodInsightConfig(insightMeta, configJSONObj));
						break;
					case "criteriaSum":
						insightConfigurations.add(getCriteriaSumInsightConfig(insightMeta, configJSONObj));
						break;
					case "criteriaMinMax":
						insightConfigurations.add(getCriteriaMinMaxInsightConfig(insightMeta, configJSONObj));
						break;
					case "skewness":
						insightConfigurations.add(getSkewnessInsightConfig(insightMeta, configJSONObj));
						break;
					case "steadyShare":
						insightConfigurations.add(getSteadyShareInsightConfig(insightMeta, configJSONObj));
						break;
					case "sum":
						insightConfigurations.add(getSumInsightConfig(insightMeta, configJSONObj));
						break;
					case "timeOverTime":
						insightConfigurations.add(getTimeOverTimeInsightConfig(insightMeta, configJSONObj));
						break;
					case "trend":
						insightConfigurations.add(getTrendInsightConfig(insightMeta, configJSONObj));
						break;
					case "seasonality":
						insightConfigurations.add(getSeasonalityInsightConfig(insightMeta, configJSONObj));
						break;
					case "forecast":
						insightConfigurations.add(getForecastInsightConfig(insightMeta, configJSONObj));
						break;
					case "timeSeriesOutlier":
						insightConfigurations.add(getTimeSeriesOutlierInsightConfig(insightMeta, configJSONObj));
						break;
					case "yearOverYear":
						insightConfigurations.add(getYearOverYearInsightConfig(insightMeta, configJSONObj));
						break;
					// An unrecognised category adds nothing and raises no error, so the result can
					// be shorter than the input array.
					default:
						break;
					}
				}
			}
		}		
		// Because the target array is presized to the list size, toArray fills it in place rather
		// than allocating another array.
		return insightConfigurations.toArray(new DescriptiveIC[insightConfigurations.size()]);
	}
	
	/**
	 * Reads only targetDateColIndex, and passes it to setDateColIndex. Without the key, the config
	 * keeps whatever date index its constructor leaves.
	 */
	private AverageOverPeriodInsightConfig getAverageOverPeriodInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		AverageOverPeriodInsightConfig insightConfiguration = new AverageOverPeriodInsightConfig(insightMeta);
		if(configJSONObj != null && configJSONObj.has("targetDateColIndex"))
		{
			// getInt throws JSONException when the value cannot be read as an int, for example a
			// non-numeric string.
			Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
			insightConfiguration.setDateColIndex(targetDateColIndex);
		}
		return insightConfiguration;
	}
	
	/**
	 * Reads two optional keys independently, so either index can be set without the other. The
	 * criteria correlation, outlier, trend, seasonality, forecast and incline-decline builders and
	 * the largest-single builder below follow the same pattern.
	 */
	private CategoryLastDateTrendInsightConfig getCategoryLastDateTrendInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		CategoryLastDateTrendInsightConfig categoryLastDateTrendInsightConfig = new CategoryLastDateTrendInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("targetDateColIndex"))
			{
				Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
				categoryLastDateTrendInsightConfig.setTargetDateColIndex(targetDateColIndex);
			}
			if(configJSONObj.has("targetNonDateColIndex"))
			{
				Integer targetNonDateColIndex = configJSONObj.getInt("targetNonDateColIndex");
				categoryLastDateTrendInsightConfig.setTargetNonDateColIndex(targetNonDateColIndex);
			}
		}
		return categoryLastDateTrendInsightConfig;
	}
	
	/**
	 * Maps firstMeaColIndex and secondMeaColIndex onto setFirstMeasureIndex and
	 * setSecondMeasureIndex. The multi-dimension low-variance and standard-deviation builders read
	 * the same two keys but call setFirstMeaColIndex and setSecondMeaColIndex.
	 */
	private CorrelatedMeasurePercentageInsightConfig getCorrelatedMeasurePercentageInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		CorrelatedMeasurePercentageInsightConfig correlatedMeasurePercentageInsightConfig = new CorrelatedMeasurePercentageInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("firstMeaColIndex"))
			{
				Integer firstMeaColIndex = configJSONObj.getInt("firstMeaColIndex");
				correlatedMeasurePercentageInsightConfig.setFirstMeasureIndex(firstMeaColIndex);
			}
			if(configJSONObj.has("secondMeaColIndex"))
			{
				Integer secondMeaColIndex = configJSONObj.getInt("secondMeaColIndex");
				correlatedMeasurePercentageInsightConfig.setSecondMeasureIndex(secondMeaColIndex);
			}
		}
		return correlatedMeasurePercentageInsightConfig;
	}
	
	
	/**
	 * Reached from the criteriaCorrelation category. It reads the same target date and non-date
	 * keys as the other criteria builders.
	 */
	private CategoryCorrelationInsightConfig getCriteriaCorrelationInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		CategoryCorrelationInsightConfig criteriaCorrelationInsightConfig = new CategoryCorrelationInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("targetDateColIndex"))
			{
				Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
				criteriaCorrelationInsightConfig.setTargetDateColIndex(targetDateColIndex);
			}
			if(configJSONObj.has("targetNonDateColIndex"))
			{
				Integer targetNonDateColIndex = configJSONObj.getInt("targetNonDateColIndex");
				criteriaCorrelationInsightConfig.setTargetNonDateColIndex(targetNonDateColIndex);
			}
		}
		return criteriaCorrelationInsightConfig;
	}
	
	/**
	 * Example: an entry with only targetNonDateColIndex set to 4 sets the non-date index to 4 and
	 * leaves the date index as the constructor made it.
	 */
	private CriteriaTSOutlierInsightConfig getCriteriaTSOutlierInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		CriteriaTSOutlierInsightConfig criteriaTSOutlierInsightConfig = new CriteriaTSOutlierInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("targetDateColIndex"))
			{
				Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
				criteriaTSOutlierInsightConfig.setTargetDateColIndex(targetDateColIndex);
			}
			if(configJSONObj.has("targetNonDateColIndex"))
			{
				Integer targetNonDateColIndex = configJSONObj.getInt("targetNonDateColIndex");
				criteriaTSOutlierInsightConfig.setTargetNonDateColIndex(targetNonDateColIndex);
			}
		}
		return criteriaTSOutlierInsightConfig;
	}
	
	/**
	 * Example: an entry with category criteriaTrend and targetDateColIndex 2 sets the date index
	 * to 2 and leaves the non-date index untouched.
	 */
	private CriteriaTrendInsightConfig getCriteriaTrendInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		CriteriaTrendInsightConfig criteriaTrendInsightConfig = new CriteriaTrendInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("targetDateColIndex"))
			{
				Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
				criteriaTrendInsightConfig.setTargetDateColIndex(targetDateColIndex);
			}
			if(configJSONObj.has("targetNonDateColIndex"))
			{
				Integer targetNonDateColIndex = configJSONObj.getInt("targetNonDateColIndex");
				criteriaTrendInsightConfig.setTargetNonDateColIndex(targetNonDateColIndex);
			}
		}
		return criteriaTrendInsightConfig;
	}
	
	/**
	 * Both keys are optional. Each setter runs only when its key exists, so an entry without
	 * either key gets the config exactly as constructed.
	 */
	private CriteriaSeasonalityInsightConfig getCriteriaSeasonalityInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		CriteriaSeasonalityInsightConfig criteriaSeasonalityInsightConfig = new CriteriaSeasonalityInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("targetDateColIndex"))
			{
				Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
				criteriaSeasonalityInsightConfig.setTargetDateColIndex(targetDateColIndex);
			}
			if(configJSONObj.has("targetNonDateColIndex"))
			{
				Integer targetNonDateColIndex = configJSONObj.getInt("targetNonDateColIndex");
				criteriaSeasonalityInsightConfig.setTargetNonDateColIndex(targetNonDateColIndex);
			}
		}
		return criteriaSeasonalityInsightConfig;
	}
	
	/**
	 * Uses the same two-key reading as the other criteria builders. A key holding a non-integer
	 * value throws from getInt and aborts the whole batch.
	 */
	private CriteriaForecastInsightConfig getCriteriaForecastInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		CriteriaForecastInsightConfig criteriaForecastInsightConfig = new CriteriaForecastInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("targetDateColIndex"))
			{
				Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
				criteriaForecastInsightConfig.setTargetDateColIndex(targetDateColIndex);
			}
			if(configJSONObj.has("targetNonDateColIndex"))
			{
				Integer targetNonDateColIndex = configJSONObj.getInt("targetNonDateColIndex");
				criteriaForecastInsightConfig.setTargetNonDateColIndex(targetNonDateColIndex);
			}
		}
		return criteriaForecastInsightConfig;
	}
	
	/**
	 * Reached from criteriaWiseInclineDecline. It reads the target date and non-date indexes in
	 * the same way as the criteria trend builder.
	 */
	private CriteriaWiseInclineDeclineConfig getCriteriaWiseInclineDeclineConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		CriteriaWiseInclineDeclineConfig criteriaWiseInclineDeclineConfig = new CriteriaWiseInclineDeclineConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("targetDateColIndex"))
			{
				Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
				criteriaWiseInclineDeclineConfig.setTargetDateColIndex(targetDateColIndex);
			}
			if(configJSONObj.has("targetNonDateColIndex"))
			{
				Integer targetNonDateColIndex = configJSONObj.getInt("targetNonDateColIndex");
				criteriaWiseInclineDeclineConfig.setTargetNonDateColIndex(targetNonDateColIndex);
			}
		}
		return criteriaWiseInclineDeclineConfig;
	}
	
	/**
	 * This builder, and the dim min-max and highest-lowest builders after it, never read
	 * configJSONObj. Only insightMeta reaches the constructor, so extra keys on such entries have
	 * no effect.
	 */
	private DimCountInsightConfig getDimCountInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new DimCountInsightConfig(insightMeta);
	}
	
	private DimMinMaxInsightConfig getDimMinMaxInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new DimMinMaxInsightConfig(insightMeta);
	}
	
	private HighestLowestWFInsightConfig getHighestLowestWFInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new HighestLowestWFInsightConfig(insightMeta);
	}
	
	/**
	 * Like the criteria builders, a largestSingleInclineDecline entry may set targetDateColIndex,
	 * targetNonDateColIndex, both or neither.
	 */
	private LargestSingleInclineDeclineInsightConfig getLargestSingleInclineDeclineInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		LargestSingleInclineDeclineInsightConfig largestSingleInclineDeclineInsightConfig = new LargestSingleInclineDeclineInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("targetDateColIndex"))
			{
				Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
				largestSingleInclineDeclineInsightConfig.setTargetDateColIndex(targetDateColIndex);
			}
			if(configJSONObj.has("targetNonDateColIndex"))
			{
				Integer targetNonDateColIndex = configJSONObj.getInt("targetNonDateColIndex");
				largestSingleInclineDeclineInsightConfig.setTargetNonDateColIndex(targetNonDateColIndex);
			}
		}
		return largestSingleInclineDeclineInsightConfig;
	}
	
	/**
	 * Reads no keys from the entry, so a targetDateColIndex or measure index on a lowVariance
	 * entry is ignored.
	 */
	private LowVarianceInsightConfig getLowVarianceInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new LowVarianceInsightConfig(insightMeta);
	}
	
	/**
	 * Unlike lowVariance, this variant reads two measure column indexes. For example,
	 * firstMeaColIndex 0 and secondMeaColIndex 3 set the indexes to 0 and 3.
	 */
	private LowVarianceMultiDimensionInsightConfig getLowVarianceMultiDimensionInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		LowVarianceMultiDimensionInsightConfig lowVarianceMultiDimensionInsightConfig = new LowVarianceMultiDimensionInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("firstMeaColIndex"))
			{
				Integer firstMeaColIndex = configJSONObj.getInt("firstMeaColIndex");
				lowVarianceMultiDimensionInsightConfig.setFirstMeaColIndex(firstMeaColIndex);
			}
			if(configJSONObj.has("secondMeaColIndex"))
			{
				Integer secondMeaColIndex = configJSONObj.getInt("secondMeaColIndex");
				lowVarianceMultiDimensionInsightConfig.setSecondMeaColIndex(secondMeaColIndex);
			}
		}
		return lowVarianceMultiDimensionInsightConfig;
	}
	
	/**
	 * Reached from the measureCountInsight category. Only the metadata is passed to the
	 * constructor.
	 */
	private MeaCountInsightConfig getMeaCountInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new MeaCountInsightConfig(insightMeta);
	}
	
	/**
	 * Measure correlation takes no column indexes from the entry, unlike the
	 * correlated-measure-percentage builder, which reads two.
	 */
	private MeasureCorrelationInsightConfig getMeasureCorrelationInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new MeasureCorrelationInsightConfig(insightMeta);
	}
	
	/**
	 * Reads the same pair of measure index keys as the multi-dimension low-variance builder, and
	 * each key is optional.
	 */
	private MeasureStandardDeviationInsightConfig getMeasureStandardDeviationInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		MeasureStandardDeviationInsightConfig measureStandardDeviationInsightConfig = new MeasureStandardDeviationInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("firstMeaColIndex"))
			{
				Integer firstMeaColIndex = configJSONObj.getInt("firstMeaColIndex");
				measureStandardDeviationInsightConfig.setFirstMeaColIndex(firstMeaColIndex);
			}
			if(configJSONObj.has("secondMeaColIndex"))
			{
				Integer secondMeaColIndex = configJSONObj.getInt("secondMeaColIndex");
				measureStandardDeviationInsightConfig.setSecondMeaColIndex(secondMeaColIndex);
			}
		}
		return measureStandardDeviationInsightConfig;
	}
	
	/**
	 * The min-max, mode, Pareto and peak-and-valley builders that follow read nothing from the
	 * entry beyond its category.
	 */
	private MinMaxInsightConfig getMinMaxInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new MinMaxInsightConfig(insightMeta);
	}
	
	private ModeInsightConfig getModeInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new ModeInsightConfig(insightMeta);
	}
	
	private ParetoAnalysisInsightConfig getParetoAnalysisInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new ParetoAnalysisInsightConfig(insightMeta);
	}
	
	private PeakAndValleyInsightConfig getPeakAndValleyInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new PeakAndValleyInsightConfig(insightMeta);
	}
	
	/**
	 * percentChangeOverTime takes no keys from the entry, whereas percentChangeRecentPeriodInsight
	 * below reads targetDateColIndex.
	 */
	private PercentChangeOverTimeInsightConfig getPercentChangeOverTimeInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new PercentChangeOverTimeInsightConfig(insightMeta);
	}
	
	/**
	 * The null check and the has() test share one condition, so the date index is set only when
	 * the entry exists and carries the key.
	 */
	private PercentChangeRecentPeriodInsightConfig getPercentChangeRecentPeriodInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		PercentChangeRecentPeriodInsightConfig percentChangeRecentPeriodInsightConfig = new PercentChangeRecentPeriodInsightConfig(insightMeta);
		if(configJSONObj != null && configJSONObj.has("targetDateColIndex"))
		{
			Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
			percentChangeRecentPeriodInsightConfig.setTargetDateColIndex(targetDateColIndex);
		}
		return percentChangeRecentPeriodInsightConfig;
	}
	
	/**
	 * The criteria sum and min-max configs receive only the metadata. Any criteria they see arrive
	 * through insightMeta, such as an entry's criterion block when a dimension or measure also
	 * resolved.
	 */
	private CriteriaSumInsightConfig getCriteriaSumInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new CriteriaSumInsightConfig(insightMeta);
	}
	
	private CriteriaMinMaxInsightConfig getCriteriaMinMaxInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new CriteriaMinMaxInsightConfig(insightMeta);
	}
	
	/**
	 * The skewness, steady-share and sum builders construct their config from the metadata alone.
	 */
	private SkewnessInsightConfig getSkewnessInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new SkewnessInsightConfig(insightMeta);
	}
	
	private SteadyShareInsightConfig getSteadyShareInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new SteadyShareInsightConfig(insightMeta);
	}
	
	private SumInsightConfig getSumInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		return new SumInsightConfig(insightMeta);
	}
	
	/**
	 * The date index from targetDateColIndex is passed to setTargetDateDimIndex. A growth
	 * configuration is built only when growthPeriod and orderBy are both present, and either one
	 * alone is ignored.
	 */
	private TimeOverTimeInsightConfig getTimeOverTimeInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj ) {
		
		TimeOverTimeInsightConfig timeOverTimeInsightConfig = new TimeOverTimeInsightConfig(insightMeta);
		if(configJSONObj != null)
		{
			if(configJSONObj.has("targetDateColIndex"))
			{
				Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
				timeOverTimeInsightConfig.setTargetDateDimIndex(targetDateColIndex);
			}
			if(configJSONObj.has("growthPeriod") && configJSONObj.has("orderBy"))
			{
				// getString would throw for an absent key, but the has() checks above make sure
				// both keys are present.
				String growthPeriod = configJSONObj.getString("growthPeriod");
				String orderBy = configJSONObj.getString("orderBy");
				// Unrecognised strings map to null. For example, growthPeriod "Month" with orderBy
				// "measure" constructs GrowthConfiguration with a null period and MEASURE, and
				// nothing here rejects that.
				GrowthConfiguration growthConf = new GrowthConfiguration(getGrowthPeriod(growthPeriod), getGrowthOrderBy(orderBy));
				timeOverTimeInsightConfig.setGrowthConfiguration(growthConf);
			}
		}
		return timeOverTimeInsightConfig;
	}
	
	/**
	 * The trend, seasonality, forecast, time-series outlier and year-over-year builders read only
	 * targetDateColIndex. Checking for null first keeps has() from being called on a null entry.
	 */
	private TrendInsightConfig getTrendInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		TrendInsightConfig trendInsightConfig = new TrendInsightConfig(insightMeta);
		if(configJSONObj != null && configJSONObj.has("targetDateColIndex"))
		{
			Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
			trendInsightConfig.setTargetDateColIndex(targetDateColIndex);
		}
		return trendInsightConfig;
	}
	
	/**
	 * Reads only the date index. A targetNonDateColIndex on a seasonality entry is not read,
	 * unlike on criteriaSeasonality.
	 */
	private SeasonalityInsightConfig getSeasonalityInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		SeasonalityInsightConfig seasonalityInsightConfig = new SeasonalityInsightConfig(insightMeta);
		if(configJSONObj != null && configJSONObj.has("targetDateColIndex"))
		{
			Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
			seasonalityInsightConfig.setTargetDateColIndex(targetDateColIndex);
		}
		return seasonalityInsightConfig;
	}
	
	/**
	 * Each config gets its own date index from its own entry. Two forecast entries with different
	 * indexes give two configs with different indexes.
	 */
	private ForecastInsightConfig getForecastInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		ForecastInsightConfig forecastInsightConfig = new ForecastInsightConfig(insightMeta);
		if(configJSONObj != null && configJSONObj.has("targetDateColIndex"))
		{
			Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
			forecastInsightConfig.setTargetDateColIndex(targetDateColIndex);
		}
		return forecastInsightConfig;
	}
	
	private TimeSeriesOutlierInsightConfig getTimeSeriesOutlierInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		TimeSeriesOutlierInsightConfig timeSeriesOutlierInsightConfig = new TimeSeriesOutlierInsightConfig(insightMeta);
		if(configJSONObj != null && configJSONObj.has("targetDateColIndex"))
		{
			Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
			timeSeriesOutlierInsightConfig.setTargetDateColIndex(targetDateColIndex);
		}
		return timeSeriesOutlierInsightConfig;
	}
	
	/**
	 * An entry with targetNonDateColIndex gets no non-date index from this builder, because only
	 * the date key is read.
	 */
	private YearOverYearInsightConfig getYearOverYearInsightConfig(InsightMeta insightMeta, JSONObject configJSONObj) {
		
		YearOverYearInsightConfig yearOverYearInsightConfig = new YearOverYearInsightConfig(insightMeta);
		if(configJSONObj != null && configJSONObj.has("targetDateColIndex"))
		{
			Integer targetDateColIndex = configJSONObj.getInt("targetDateColIndex");
			yearOverYearInsightConfig.setTargetDateColIndex(targetDateColIndex);
		}
		return yearOverYearInsightConfig;
	}

	// conversion methods
	private InsightDimension[] convertToInsightDimensions(JSONArray insightDimensionsJSONArr, DBDetails dbDetails) {
		
		// Resolves each element's tname, cname and fun against the data model. Elements whose
		// table or column lookup comes back empty, or whose function lookup returns null, are
		// dropped silently. Three elements with one unknown column give an array of two.
		List<InsightDimension> insightDimensions = new ArrayList<InsightDimension>();
		for(int i=0;i<insightDimensionsJSONArr.length();i++)
		{
			JSONObject jsonObj = insightDimensionsJSONArr.getJSONObject(i);
			if(jsonObj != null)
			{
				// All three keys are required. getString throws JSONException for a missing key,
				// which aborts the whole getInsightConfigurations call.
				String tName = jsonObj.getString("tname");
				String cName = jsonObj.getString("cname");
				String fun = jsonObj.getString("fun");
				
				if(tName != null && cName != null && fun != null)
				{
					// The table lookup serves only as an existence check. The column data come
					// from the first element of the column lookup, so when several metadata rows
					// match, the later ones are ignored.
					List<MetaDataInfo> tNameMetaDataInfo = DataModelAPI.getMetaDataInfoUsingTableName(tName, dbDetails);
					List<MetaDataInfo> cNameMetaDataInfo = DataModelAPI.getMetaDataInfo(tName, cName, dbDetails);
					Function function = AnalyticsInterpretationUtil.getFunctionType(fun);
					if(tNameMetaDataInfo != null && tNameMetaDataInfo.size() > 0 && cNameMetaDataInfo != null 
							&& cNameMetaDataInfo.size() > 0 && function != null)
					{
						MetaDataInfo metaDataInfo = cNameMetaDataInfo.get(0);					
						// Cluster, table and column identity and the column type come from the
						// resolved metadata, not from the JSON. The stored names are the ones the
						// metadata returns.
						InsightDimension insightDimension = new InsightDimension(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID(), metaDataInfo.getTableName(), metaDataInfo.getColumnName(), metaDataInfo.getColumnType(), function);
						// Carries the column's allowed-for-all flag and its allowed-function list
						// on the dimension, alongside the function chosen in fun.
						insightDimension.setAllFunctionsAllowed(metaDataInfo.isAllowedForAllOperations());
						insightDimension.setAllowedFunctions(metaDataInfo.getAllowedFunctions());
						insightDimensions.add(insightDimension);
					}
				}
			}
		}
		return insightDimensions.toArray(new InsightDimension[insightDimensions.size()]);
	}
	
	private InsightMeasure[] convertToInsightMeasures(JSONArray insightMeasuresJSONArr, DBDetails dbDetails) {
		
		// Resolves each measure element the same way as a dimension, with an optional window
		// function on top.
		List<InsightMeasure> insightMeasures = new ArrayList<InsightMeasure>();
		for(int i=0;i<insightMeasuresJSONArr.length();i++)
		{
			JSONObject jsonObj = insightMeasuresJSONArr.getJSONObject(i);
			if(jsonObj != null)
			{
				String tName = jsonObj.getString("tname");
				String cName = jsonObj.getString("cname");
				String fun = jsonObj.getString("fun");
				// wf and wfbdi are optional keys. They start as null so that the holder below is
				// built only when both are present.
				String wf = null;
				if(jsonObj.has("wf")) {
					wf = jsonObj.getString("wf");
				}
				Integer wfbdi = null;
				if(jsonObj.has("wfbdi")) {
					// getInt throws JSONException if wfbdi is present but cannot be read as an
					// int.
					wfbdi = jsonObj.getInt("wfbdi");
				}
				
				if(tName != null && cName != null && fun != null)
				{
					List<MetaDataInfo> tNameMetaDataInfo = DataModelAPI.getMetaDataInfoUsingTableName(tName, dbDetails);
					List<MetaDataInfo> cNameMetaDataInfo = DataModelAPI.getMetaDataInfo(tName, cName, dbDetails);
					Function function = AnalyticsInterpretationUtil.getFunctionType(fun);
					WindowFunction windowFunction = null;
					WindowFunctionHolder windowFunctionHolder = null;
					// One key without the other is ignored. For example, wf with no wfbdi leaves
					// the measure without a window function.
					if(wf != null && wfbdi != null) {
						windowFunction = AnalyticsInterpretationUtil.getWindowFunctionType(wf);
						windowFunctionHolder = new WindowFunctionHolder(windowFunction, wfbdi);
					}
					// The window function is built before this check, so it is discarded along
					// with the measure when the table, column or function does not resolve.
					if(tNameMetaDataInfo != null && tNameMetaDataInfo.size() > 0 && cNameMetaDataInfo != null 
							&& cNameMetaDataInfo.size() > 0 && function != null)
					{
						MetaDataInfo metaDataInfo = cNameMetaDataInfo.get(0);					
						InsightMeasure insightMeasure = new InsightMeasure(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID(), metaDataInfo.getTableName(), metaDataInfo.getColumnName(), metaDataInfo.getColumnType(), function);
						// Set only when both window keys were present. Otherwise the measure keeps
						// whatever window function its constructor gives.
						if(windowFunctionHolder != null) {
							insightMeasure.setWindowFunction(windowFunctionHolder);
						}
						insightMeasure.setAllFunctionsAllowed(metaDataInfo.isAllowedForAllOperations());
						insightMeasure.setAllowedFunctions(metaDataInfo.getAllowedFunctions());
						insightMeasures.add(insightMeasure);
					}
				}
			}
		}		
		return insightMeasures.toArray(new InsightMeasure[insightMeasures.size()]);
	}
	
	private InsightCriteria[] convertToInsightCriteria(JSONArray insightCriteriaJSONArr, DBDetails dbDetails) {
		
		// One TranslationEngine is created for each call and reused for every criterion in the
		// array.
		TranslationEngine translationEngine = new TranslationEngine();
		List<InsightCriteria> insightCriteria = new ArrayList<InsightCriteria>();
		for(int i=0;i<insightCriteriaJSONArr.length();i++)
		{
			JSONObject jsonObj = insightCriteriaJSONArr.getJSONObject(i);
			if(jsonObj != null)
			{
				String tName = jsonObj.getString("tname");
				String cName = jsonObj.getString("cname");
				String fun = jsonObj.getString("fun");
				// Six keys are required here: tname, cname, fun, ct, criterion and criteriaInc.
				// Any missing one throws JSONException.
				String cType = jsonObj.getString("ct");
				String criteria = jsonObj.getString("criterion");
				String criteriaInc = jsonObj.getString("criteriaInc");
				if(tName != null && cName != null && fun != null && cType != null && criteria != null && criteriaInc != null)
				{
					List<MetaDataInfo> tNameMetaDataInfo = DataModelAPI.getMetaDataInfoUsingTableName(tName, dbDetails);
					List<MetaDataInfo> cNameMetaDataInfo = DataModelAPI.getMetaDataInfo(tName, cName, dbDetails);
					Function function = AnalyticsInterpretationUtil.getFunctionType(fun);
					// Besides the table, column and function checks the other converters share, a
					// criteria type that does not resolve also drops the element.
					CriteriaType criteriaType = AnalyticsInterpretationUtil.getCriteriaType(cType);
					StandardCriteria stdCriteria = null;
					Boolean critriaInc = Boolean.TRUE;
					// Only "yes", in any letter case, includes the criterion. "YES" gives TRUE,
					// while "true", "y" or "no" give FALSE.
					if(!(criteriaInc.equalsIgnoreCase("yes")))
					{						
						critriaInc = Boolean.FALSE;
					}
					if(criteriaType != null && tNameMetaDataInfo != null && tNameMetaDataInfo.size() > 0 && cNameMetaDataInfo != null 
							&& cNameMetaDataInfo.size() > 0 && function != null)
					{
						MetaDataInfo metaDataInfo = cNameMetaDataInfo.get(0);
						
						ColumnType columnType = metaDataInfo.getColumnType();
						// STRING_CRITERIA is the default. It stays for a null column type and for
						// any type that is in neither list below.
						TranslationType translationType = TranslationType.STRING_CRITERIA;
						if(columnType != null)
						{
							// The non-short-circuit | evaluates every comparison but gives the
							// same result as || here. This branch sets the same value that was
							// already assigned above.
							if(columnType == ColumnType.AUTO | columnType == ColumnType.BOOLEAN
								| columnType == ColumnType.EMAIL
									| columnType == ColumnType.ENUM
									| columnType == ColumnType.GEO
									| columnType == ColumnType.MULTI_LINE
									| columnType == ColumnType.NO_TYPE
									| columnType == ColumnType.ORG
									| columnType == ColumnType.PLAIN
									| columnType == ColumnType.URL)
							{
								translationType = TranslationType.STRING_CRITERIA;
							}
							else 
							{
								// Example: a CURRENCY column gets NUMERIC_CRITERIA, and a DATE
								// column gets DATE_CRITERIA.
								if(columnType == ColumnType.CURRENCY
										| columnType == ColumnType.DECIMAL_NUMBER
										| columnType == ColumnType.NUMBER
										| columnType == ColumnType.PERCENT
										| columnType == ColumnType.POSITIVE_NUMBER)
								{
									translationType = TranslationType.NUMERIC_CRITERIA;
								}
								else if(columnType == ColumnType.DATE)
								{
									translationType = TranslationType.DATE_CRITERIA;
								}
							}
						}
						// The criterion text is parsed according to the chosen translation type,
						// and only the StandardCriteria part of the result is kept.
						stdCriteria = translationEngine.translate(criteria, translationType, "RAZ").getCriteria();
						// critriaInc is the Boolean derived above, not the raw criteriaInc string.
						InsightCriteria insightCriterion = new InsightCriteria(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID(), metaDataInfo.getTableName(), metaDataInfo.getColumnName(), metaDataInfo.getColumnType(), function, criteriaType, stdCriteria, critriaInc);
						insightCriterion.setAllFunctionsAllowed(metaDataInfo.isAllowedForAllOperations());
						insightCriterion.setAllowedFunctions(metaDataInfo.getAllowedFunctions());
						insightCriteria.add(insightCriterion);
					}
				}
			}
		}
		return insightCriteria.toArray(new InsightCriteria[insightCriteria.size()]);
	}
	
	// growthPeriod -> year, quarter, month, week, day 
	private GrowthConfiguration.Period getGrowthPeriod(String period) {
		
		// Matches only the five listed strings, exactly and case-sensitively. Null or any other
		// value, for example "Year" or "months", returns null.
		if(period != null)
		{
			switch (period) {
			case "year":
				return GrowthConfiguration.Period.YEAR;
			case "quarter":
				return GrowthConfiguration.Period.QUARTER;
			case "month":
				return GrowthConfiguration.Period.MONTH;
			case "week":
				return GrowthConfiguration.Period.WEEK;
			case "day":
				return GrowthConfiguration.Period.DAY;
			default:
				break;
			}
		}
		return null;
	}
	
	// orderBy -> measure, dimension, percentage
	private GrowthConfiguration.OrderBy getGrowthOrderBy(String orderBy) {
		
		// "percentage" maps to GROWTH_PERCENTAGE. Any other string, including "Measure" in a
		// different case, returns null.
		if(orderBy != null)
		{
			switch (orderBy) {
			case "measure":
				return GrowthConfiguration.OrderBy.MEASURE;
			case "dimension":
				return GrowthConfiguration.OrderBy.DIMENSION;
			case "percentage":
				return GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE;
			default:
				break;
			}
		}
		return null;
	}

}
