/*
 * Chooses which descriptive insight finders to run and runs them through an InsightExecutor,
 * producing a DescriptiveInsights result. getInsights takes its finder list from one of four
 * sources: explicit DescriptiveIC objects passed to the constructor, a fixed explain-data list
 * keyed on the target criteria's column type, the preferred-category lists (mandate, whitelist,
 * blacklist) applied to a verbosity set, or a fixed list per InsightPriority. Category-based
 * selection goes through a static map from priority to ordered InsightCategory sets, and a switch
 * then turns each category into a finder. Every finder receives the same InsightMeta and DBProp,
 * and the result is stored in the inherited insights field before being returned.
 */
package com.zoho.nlp.insights;

import com.zoho.nlp.insights.category.InsightCategory;
import com.zoho.nlp.insights.category.aggregate.CorrelatedMeasurePercentageIF;
import com.zoho.nlp.insights.category.aggregate.DimCountIF;
import com.zoho.nlp.insights.category.aggregate.MeaCountIF;
import com.zoho.nlp.insights.category.aggregate.MeasureCorrelationIF;
import com.zoho.nlp.insights.category.aggregate.MeasuresStandardDeviationIF;
import com.zoho.nlp.insights.category.aggregate.MinMaxIF;
import com.zoho.nlp.insights.category.aggregate.ModeIF;
import com.zoho.nlp.insights.category.aggregate.SumIF;
import com.zoho.nlp.insights.category.explainData.ComparativeMinMaxIF;
import com.zoho.nlp.insights.category.explainData.DrivingColumnContributionIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataCategoryRankIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataInclineDeclineIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataOutlierIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataPeakandValleyIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataPercentChangeOverRecentPeriodIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataPercentChangeOverTimeIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataSteadyShareIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataSumIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataTimeOverTimeIF;
import com.zoho.nlp.insights.category.explainData.ExplainDataTimeSeriesIF;
import com.zoho.nlp.insights.category.explainData.KeyInfluencerContributionIF;
import com.zoho.nlp.insights.category.explainData.KeyInfluencerCountIF;
import com.zoho.nlp.insights.category.explainData.KeyInfluencerGrowthIF;
import com.zoho.nlp.insights.category.explainData.PeerSpecificCorrelationIF;
import com.zoho.nlp.insights.category.explainData.ThresholdAveragePercentChangeIF;
import com.zoho.nlp.insights.category.multinondatecolumn.LowVarianceMultiDimensionIF;
import com.zoho.nlp.insights.category.multinondatecolumn.ThresholdForMultiDimTwoEnumIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.CategoryCorrelationIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.CategoryLastDateTrendIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.CriteriaForecastIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.CriteriaMinMaxIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.CriteriaSeasonalityIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.CriteriaSumIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.CriteriaTSOutlierIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.CriteriaTrendIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.CriteriaWiseInclineDeclineIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.LargestSingleInclineDeclineIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.SteadyShareIF;
import com.zoho.nlp.insights.category.singledate.singlenondate.ThresholdForMultiDimOneDateOneEnumIF;
import com.zoho.nlp.insights.category.singledatecolumn.AverageOverPeriodIF;
import com.zoho.nlp.insights.category.singledatecolumn.ForecastIF;
import com.zoho.nlp.insights.category.singledatecolumn.PeakAndValleyIF;
import com.zoho.nlp.insights.category.singledatecolumn.PercentChangeOverTimeIF;
import com.zoho.nlp.insights.category.singledatecolumn.PercentChangeRecentPeriodIF;
import com.zoho.nlp.insights.category.singledatecolumn.PercentChangeRecentTimeFrameIF;
import com.zoho.nlp.insights.category.singledatecolumn.SeasonalityIF;
import com.zoho.nlp.insights.category.singledatecolumn.ThresholdForSingleDimDateIF;
import com.zoho.nlp.insights.category.singledatecolumn.ThresholdStreakIF;
import com.zoho.nlp.insights.category.singledatecolumn.TimeOverTimeIF;
import com.zoho.nlp.insights.category.singledatecolumn.TimeSeriesOutliersIF;
import com.zoho.nlp.insights.category.singledatecolumn.TrendIF;
import com.zoho.nlp.insights.category.singledatecolumn.YearOverYearIF;
import com.zoho.nlp.insights.category.singlenondatecolumn.DimMInMaxIF;
import com.zoho.nlp.insights.category.singlenondatecolumn.LowVarianceIF;
import com.zoho.nlp.insights.category.singlenondatecolumn.ParetoAnalysisIF;
import com.zoho.nlp.insights.category.singlenondatecolumn.SkewnessIF;
import com.zoho.nlp.insights.category.singlenondatecolumn.ThresholdForSingleDimEnumIF;
import com.zoho.nlp.insights.category.windowfunction.HIghestLowestWFIF;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.DescriptivePreferredCategory;
import com.zoho.nlp.insights.db.DBProp;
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
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.DimCountInsightConfig;
import com.zoho.nlp.insights.finder.DimMinMaxInsightConfig;
import com.zoho.nlp.insights.finder.ForecastInsightConfig;
import com.zoho.nlp.insights.finder.HighestLowestWFInsightConfig;
import com.zoho.nlp.insights.finder.InsightExecutor;
import com.zoho.nlp.insights.finder.InsightFinder;
import com.zoho.nlp.insights.finder.KeyInfluencerContributionInsightConfig;
import com.zoho.nlp.insights.finder.KeyInfluencerCountInsightConfig;
import com.zoho.nlp.insights.finder.KeyInfluencerGrowthInsightConfig;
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
import com.zoho.nlp.insights.group.InsightPriority;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes dbProp, insightsTracer and the insights field from InsightGenerator; getInsights fills
 * that field and returns it.
 */
public class DescriptiveInsightGenerator extends InsightGenerator {

	private static final Logger LOGGER = Logger.getLogger(DescriptiveInsightGenerator.class.getName());
	/**
	 * Public static HashSets of Datatype values grouped by role: scalar measure, non-date
	 * dimension and date dimension. Because they are public and mutable, any code holding them can
	 * change their contents.
	 */
	public static final Set<Datatype> PRIORITY_SCALAR_MEA_DATATYPES = new HashSet<>();
	public static final Set<Datatype> RESTRICTED_SCALAR_MEA_DATATYPES = new HashSet<>();
	public static final Set<Datatype> PRIORITY_NON_DATE_DIM_DATATYPES = new HashSet<>();
	public static final Set<Datatype> PRIORITY_DATE_DIM_DATATYPES = new HashSet<>();

	static {
		PRIORITY_SCALAR_MEA_DATATYPES.add(Datatype.CURRENCY);
		PRIORITY_SCALAR_MEA_DATATYPES.add(Datatype.POSITIVE_NUMBER);
		PRIORITY_SCALAR_MEA_DATATYPES.add(Datatype.DECIMAL_NUMBER);
		PRIORITY_SCALAR_MEA_DATATYPES.add(Datatype.TEMPERATURE);
		PRIORITY_SCALAR_MEA_DATATYPES.add(Datatype.SEMI_AGGREGATIVE);

		// Geographic, organisation and person-like types sit beside ENUM and PLAIN here, so a
		// membership test treats all of them alike.
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.ENUM);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.COUNTRY);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.CONTINENT);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.COUNTY);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.STATE_PROVINCE);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.CITY_TOWN);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.GEO);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.ORG);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.PERSON);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.NAME);
		PRIORITY_NON_DATE_DIM_DATATYPES.add(Datatype.PLAIN);
		

		// Single calendar parts such as MONTH, combined ones such as MONTH_YEAR, and full DATE all
		// count as date dimensions.
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.YEAR);
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.MONTH);
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.QUARTER);
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.WEEK);
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.DAY);
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.WEEKDAY);
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.MONTH_YEAR);
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.QUARTER_YEAR);
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.WEEK_YEAR);
		PRIORITY_DATE_DIM_DATATYPES.add(Datatype.DATE);
	}

	/**
	 * Every finder this generator builds is passed this same reference, whichever selection path
	 * is taken.
	 */
	private InsightMeta insightMeta;
	/**
	 * When null or empty, getInsights ignores this array and chooses finders from the target
	 * criteria, the preferred-category lists or the insight priority instead.
	 */
	private DescriptiveIC[] insightConfigurations;
	/**
	 * Maps each InsightPriority to the ordered category set that getInsightFindersFromConf starts
	 * from. The map is declared above the second static block, so static initialization order
	 * creates it before that block fills it.
	 */
	private static final HashMap<InsightPriority, Set<InsightCategory>> INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP = new HashMap<InsightPriority, Set<InsightCategory>>();

	/**
	 * The array is stored by reference, so any change the caller makes to it before getInsights
	 * runs is seen there.
	 */
	public DescriptiveInsightGenerator(InsightMeta insightMeta, DescriptiveIC[] insightConfigurations, DBProp dbProp,
			InsightsTracer insightsTracer) {
		super(dbProp, insightsTracer);
		this.insightMeta = insightMeta;
		this.insightConfigurations = insightConfigurations;
	}

	/**
	 * Same as the constructor above, but passes no tracer; the choice of tracer is then up to the
	 * superclass constructor.
	 */
	public DescriptiveInsightGenerator(InsightMeta insightMeta, DescriptiveIC[] insightConfigurations, DBProp dbProp) {
		super(dbProp);
		this.insightMeta = insightMeta;
		this.insightConfigurations = insightConfigurations;
	}

	/**
	 * Leaves insightConfigurations null, so getInsights always chooses finders from the target
	 * criteria, the preferred-category lists or the priority.
	 */
	public DescriptiveInsightGenerator(InsightMeta insightMeta, DBProp dbProp, InsightsTracer insightsTracer) {
		super(dbProp, insightsTracer);
		this.insightMeta = insightMeta;
		this.insightConfigurations = null;
	}

	public DescriptiveInsightGenerator(InsightMeta insightMeta, DBProp dbProp) {
		super(dbProp);
		this.insightMeta = insightMeta;
		this.insightConfigurations = null;
	}

	/**
	 * Builds the finder list, runs it and returns the result, with tracer start and end actions
	 * around the work. An exception from finder construction, the casts or execution is traced and
	 * logged; the insights field then keeps its earlier value, and that value is returned. The
	 * explicit configuration array takes precedence over every other source whenever it holds at
	 * least one element.
	 */
	@Override
	public DescriptiveInsights getInsights() {
		insightsTracer.startMethodAction("Insight Generator", new StringTrace(""));
		// A non-null but empty array counts as absent, so it falls through to the category and
		// priority path.
		if (insightConfigurations != null && insightConfigurations.length > 0) {
			try {
				insightsTracer.addMessageAction("Insight Generator",
						new StringTrace("Insight Algorithms picked from configurations"));
				List<DescriptiveIF> insightFinders = new ArrayList<>();
				for (DescriptiveIC insightConfiguration : insightConfigurations) {
					// Each configuration is mapped by its concrete class, independently of the
					// other configurations.
					DescriptiveIF insightFinder = getInsightFinder(insightConfiguration, insightMeta, dbProp);
					insightFinders.add(insightFinder);
				}
				// Finders run in the same order as the configuration array.
				insights = generateInsights(insightFinders.toArray(new DescriptiveIF[insightFinders.size()]));
			} catch (Exception e) {
				insightsTracer.exceptionEndMethodAction("Insight Generator", new StringTrace(e.toString()));
				LOGGER.log(Level.SEVERE, "Exception occured while generating insights using Insights Configurations", e);
			}
		} else {
			try {
				insightsTracer.addMessageAction("Insight Generator",
						new StringTrace("Insight Algorithms picked based on verbosity"));
				// Both casts assume a DescriptiveIOConf holding a DescriptivePreferredCategory; a
				// ClassCastException lands in the catch below, like any other failure.
				DescriptiveIOConf descriptiveIOConf = (DescriptiveIOConf) dbProp.getInsightConfiguration();
				DescriptivePreferredCategory descriptivePreferredCategory = (DescriptivePreferredCategory) descriptiveIOConf
						.getInsightsPreferredCategory();
				DescriptiveIF[] insightsFinders;
				// This branch needs both the EXPLAIN_DATA_NEW_FLOW user property (false when
				// unset) and a non-null target criteria. Once it is taken, the preferred-category
				// lists are never consulted.
				if(NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false) && descriptiveIOConf.getTargetCriteria() != null){
					// Passing true also needs a focused criteria in insightMeta. With a target
					// criteria but no focused criteria, the plain priority list runs with no
					// whitelist or blacklist applied; at LOW priority, for example, that is 19
					// finders.
					insightsFinders = getInsightFinders(dbProp.getInsightConfiguration().getInsightPriority(), insightMeta,NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false) && insightMeta.getFocusedCriteria()!=null);
				}
				else if (descriptivePreferredCategory != null
						&& (descriptivePreferredCategory.getBlackListedInsights() != null
								|| (descriptivePreferredCategory.getMandateInsights() != null
										|| descriptivePreferredCategory.getWhiteListedInsights() != null))) {
					// Reached when any one of the three lists is non-null. An empty but non-null
					// list still counts: an empty whitelist with no mandate list leaves no
					// categories, so no finders run.
					insightsFinders = getInsightFindersFromConf(dbProp.getInsightConfiguration().getInsightPriority(),
							insightMeta);
				} else {
					// This branch is reached only when the explain-data flow is off or has no target
					// criteria, so the explain-data finders, which read the target criteria, are not chosen.
					insightsFinders = getInsightFinders(dbProp.getInsightConfiguration().getInsightPriority(), insightMeta, false);
				}
				// Reached only if finder selection succeeded; a failure above skips execution
				// entirely.
				insights = generateInsights(insightsFinders);
			} catch (Exception e) {
				insightsTracer.exceptionEndMethodAction("Insight Generator", new StringTrace(e.toString()));
				LOGGER.log(Level.SEVERE, "Exception occured while generating insights", e);
			}
		}
		insightsTracer.endMethodAction("Insight Generator", new StringTrace(""));
		// The cast assumes the inherited field holds DescriptiveInsights or null; on the success
		// paths generateInsights has just stored a DescriptiveInsights.
		return (DescriptiveInsights) insights;
	}

	/**
	 * Creates a fresh InsightExecutor on each call and shares this generator's tracer with it. The
	 * finders are handed over in array order, and the DescriptiveID array they produce is wrapped
	 * in a new DescriptiveInsights.
	 */
	private DescriptiveInsights generateInsights(DescriptiveIF[] insightsFinders) {
		InsightExecutor insightExecutor = new InsightExecutor(Boolean.FALSE, insightsTracer);
		insightExecutor.addInsightFinders(insightsFinders);
		DescriptiveID[] insightData = insightExecutor.generate();
		return new DescriptiveInsights(insightData);
	}

	/**
	 * Maps an explicit configuration to the finder class that uses it and passes the configuration
	 * itself to the finder. The instanceof tests run top to bottom and the first match wins, so if
	 * one configuration class extended another, its position in this chain would decide which
	 * finder it got. A null input, or a class that no branch matches, returns null.
	 */
	private static DescriptiveIF getInsightFinder(DescriptiveIC descriptiveIC, InsightMeta insightMeta, DBProp dbProp) {
		if (descriptiveIC == null) {
			return null;
		}
		if (descriptiveIC instanceof AverageOverPeriodInsightConfig) {
			return new AverageOverPeriodIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CategoryLastDateTrendInsightConfig) {
			return new CategoryLastDateTrendIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CorrelatedMeasurePercentageInsightConfig) {
			return new CorrelatedMeasurePercentageIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CategoryCorrelationInsightConfig) {
			return new CategoryCorrelationIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CriteriaTSOutlierInsightConfig) {
			return new CriteriaTSOutlierIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CriteriaTrendInsightConfig) {
			return new CriteriaTrendIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CriteriaSeasonalityInsightConfig) {
			return new CriteriaSeasonalityIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CriteriaForecastInsightConfig) {
			return new CriteriaForecastIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CriteriaWiseInclineDeclineConfig) {
			return new CriteriaWiseInclineDeclineIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof DimCountInsightConfig) {
			return new DimCountIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof DimMinMaxInsightConfig) {
			return new DimMInMaxIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof HighestLowestWFInsightConfig) {
			return new HIghestLowestWFIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof LargestSingleInclineDeclineInsightConfig) {
			return new LargestSingleInclineDeclineIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof LowVarianceInsightConfig) {
			return new LowVarianceIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof LowVarianceMultiDimensionInsightConfig) {
			return new LowVarianceMultiDimensionIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof MeaCountInsightConfig) {
			return new MeaCountIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof MeasureCorrelationInsightConfig) {
			return new MeasureCorrelationIF(insightMeta, descriptiveIC, dbProp);
		}else if (descriptiveIC instanceof MeasureStandardDeviationInsightConfig) {
			return new MeasuresStandardDeviationIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof MinMaxInsightConfig) {
			return new MinMaxIF(insightMeta, descriptiveIC, dbProp);
		}else if (descriptiveIC instanceof ModeInsightConfig) {
			return new ModeIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof ParetoAnalysisInsightConfig) {
			return new ParetoAnalysisIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof PeakAndValleyInsightConfig) {
			return new PeakAndValleyIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof PercentChangeOverTimeInsightConfig) {
			return new PercentChangeOverTimeIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof PercentChangeRecentPeriodInsightConfig) {
			return new PercentChangeRecentPeriodIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CriteriaSumInsightConfig) {
			return new CriteriaSumIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof CriteriaMinMaxInsightConfig) {
			return new CriteriaMinMaxIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof SkewnessInsightConfig) {
			return new SkewnessIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof SteadyShareInsightConfig) {
			return new SteadyShareIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof SumInsightConfig) {
			return new SumIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof KeyInfluencerContributionInsightConfig) {
			return new KeyInfluencerContributionIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof KeyInfluencerCountInsightConfig) {
			return new KeyInfluencerCountIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof KeyInfluencerGrowthInsightConfig) {
			return new KeyInfluencerGrowthIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof TimeOverTimeInsightConfig) {
			return new TimeOverTimeIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof TrendInsightConfig) {
			return new TrendIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof SeasonalityInsightConfig) {
			return new SeasonalityIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof ForecastInsightConfig) {
			return new ForecastIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof TimeSeriesOutlierInsightConfig) {
			return new TimeSeriesOutliersIF(insightMeta, descriptiveIC, dbProp);
		} else if (descriptiveIC instanceof YearOverYearInsightConfig) {
			return new YearOverYearIF(insightMeta, descriptiveIC, dbProp);
		}else {
			return null;
		}
	}

	/**
	 * Returns a fixed, ordered finder list. For explain data there are four common finders, plus a
	 * group chosen by whether the target criteria is a date column: 4 + 9 = 13 finders for a
	 * non-date target and 4 + 7 = 11 for a date target. Otherwise there are 19 base finders,
	 * rising to 28 for MEDIUM and to 40 for DEFAULT and HIGH. These lists match, entry for entry
	 * and in the same order, the category sets in INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP as
	 * resolved by the category switch, so a change to one should be made in the other.
	 */
	private DescriptiveIF[] getInsightFinders(InsightPriority insightPriority, InsightMeta insightMeta, boolean isExplainData) {
		List<DescriptiveIF> insightFinders = new ArrayList<>();
		if (isExplainData){
			insightFinders.add(new ExplainDataSumIF(insightMeta, dbProp));
			insightFinders.add(new ExplainDataCategoryRankIF(insightMeta, dbProp));
			insightFinders.add(new DrivingColumnContributionIF(insightMeta, dbProp));
			insightFinders.add(new ExplainDataOutlierIF(insightMeta, dbProp));
			// Reads the target criteria's column type directly; getInsights passes true only from
			// the branch that has already found the target criteria non-null.
			boolean is_FocusedValue_NonDateCriteria = ((DescriptiveIOConf) this.dbProp.getInsightConfiguration()).getTargetCriteria().getColumnType()!= ColumnType.DATE;
			// Any column type other than DATE, including null, selects the non-date group.
			if (is_FocusedValue_NonDateCriteria){
				insightFinders.add(new ComparativeMinMaxIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataInclineDeclineIF(insightMeta, dbProp));
				insightFinders.add(new PeerSpecificCorrelationIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataSteadyShareIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataTimeSeriesIF(insightMeta, dbProp));
				insightFinders.add(new ThresholdForSingleDimEnumIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataTimeOverTimeIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataPercentChangeOverTimeIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataPercentChangeOverRecentPeriodIF(insightMeta, dbProp));
			} else{
				// For a DATE target, the plain TimeSeriesOutliersIF and
				// ThresholdForSingleDimDateIF run alongside the explain-data finders. Three
				// explain-data finders (time over time, percent change over time and percent
				// change over recent period) appear in both groups.
				insightFinders.add(new TimeSeriesOutliersIF(insightMeta, dbProp));
				insightFinders.add(new ThresholdAveragePercentChangeIF(insightMeta, dbProp));
				insightFinders.add(new ThresholdForSingleDimDateIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataTimeOverTimeIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataPeakandValleyIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataPercentChangeOverTimeIF(insightMeta, dbProp));
				insightFinders.add(new ExplainDataPercentChangeOverRecentPeriodIF(insightMeta, dbProp));
			}
		} else {
			// These 19 entries match the LOW category set in order, so LOW and any priority not
			// named below get exactly this list.
			insightFinders.add(new SumIF(insightMeta, dbProp));
			insightFinders.add(new DimCountIF(insightMeta, dbProp));
			insightFinders.add(new MinMaxIF(insightMeta, dbProp));
			insightFinders.add(new CorrelatedMeasurePercentageIF(insightMeta, dbProp));
			insightFinders.add(new MeaCountIF(insightMeta, dbProp));
			insightFinders.add(new ParetoAnalysisIF(insightMeta, dbProp));
			insightFinders.add(new DimMInMaxIF(insightMeta, dbProp));
			insightFinders.add(new LowVarianceIF(insightMeta, dbProp));
			insightFinders.add(new ThresholdForSingleDimEnumIF(insightMeta, dbProp));
			insightFinders.add(new SkewnessIF(insightMeta, dbProp));
			insightFinders.add(new LowVarianceMultiDimensionIF(insightMeta, dbProp));
			insightFinders.add(new PeakAndValleyIF(insightMeta, dbProp));
			insightFinders.add(new PercentChangeRecentPeriodIF(insightMeta, dbProp));
			insightFinders.add(new PercentChangeRecentTimeFrameIF(insightMeta, dbProp));
			insightFinders.add(new PercentChangeOverTimeIF(insightMeta, dbProp));
			insightFinders.add(new TimeOverTimeIF(insightMeta, dbProp));
			insightFinders.add(new ThresholdForSingleDimDateIF(insightMeta, dbProp));
			insightFinders.add(new ThresholdStreakIF(insightMeta, dbProp));
			insightFinders.add(new HIghestLowestWFIF(insightMeta, dbProp));
			// Priority is compared by identity, so a null priority falls through both tests and
			// keeps the base list.
			if (insightPriority == InsightPriority.MEDIUM) {
				insightFinders.add(new MeasureCorrelationIF(insightMeta, dbProp));
				insightFinders.add(new TrendIF(insightMeta, dbProp));
				insightFinders.add(new SeasonalityIF(insightMeta, dbProp));
				insightFinders.add(new ForecastIF(insightMeta, dbProp));
				insightFinders.add(new TimeSeriesOutliersIF(insightMeta, dbProp));
				insightFinders.add(new CategoryLastDateTrendIF(insightMeta, dbProp));
				insightFinders.add(new LargestSingleInclineDeclineIF(insightMeta, dbProp));
				insightFinders.add(new SteadyShareIF(insightMeta, dbProp));
				insightFinders.add(new CategoryCorrelationIF(insightMeta, dbProp));
			} else if (insightPriority == InsightPriority.DEFAULT || insightPriority == InsightPriority.HIGH) {
				insightFinders.add(new MeasureCorrelationIF(insightMeta, dbProp));
				insightFinders.add(new ModeIF(insightMeta, dbProp));
				insightFinders.add(new MeasuresStandardDeviationIF(insightMeta, dbProp));
				insightFinders.add(new ThresholdForMultiDimTwoEnumIF(insightMeta, dbProp));
				insightFinders.add(new TrendIF(insightMeta, dbProp));
				insightFinders.add(new SeasonalityIF(insightMeta, dbProp));
				insightFinders.add(new ForecastIF(insightMeta, dbProp));
				insightFinders.add(new TimeSeriesOutliersIF(insightMeta, dbProp));
				insightFinders.add(new YearOverYearIF(insightMeta,dbProp));
				insightFinders.add(new CategoryLastDateTrendIF(insightMeta, dbProp));
				insightFinders.add(new LargestSingleInclineDeclineIF(insightMeta, dbProp));
				insightFinders.add(new SteadyShareIF(insightMeta, dbProp));
				insightFinders.add(new CategoryCorrelationIF(insightMeta, dbProp));
				insightFinders.add(new CriteriaSumIF(insightMeta, dbProp));
				insightFinders.add(new CriteriaMinMaxIF(insightMeta, dbProp));
				insightFinders.add(new CriteriaWiseInclineDeclineIF(insightMeta, dbProp));
				insightFinders.add(new CriteriaTrendIF(insightMeta, dbProp));
				insightFinders.add(new CriteriaSeasonalityIF(insightMeta, dbProp));
				insightFinders.add(new CriteriaForecastIF(insightMeta, dbProp));
				insightFinders.add(new CriteriaTSOutlierIF(insightMeta, dbProp));
				insightFinders.add(new ThresholdForMultiDimOneDateOneEnumIF(insightMeta, dbProp));
			}
		}
		return insightFinders.toArray(new DescriptiveIF[] {});
	}

	/**
	 * Resolves one category to a new finder built from insightMeta and dbProp alone, with no
	 * per-finder configuration. CATEGORY_INCLINE_DECLINE and CRITERIA_TREND both build a
	 * CriteriaTrendIF. A switch on a null enum value throws NullPointerException.
	 */
	private DescriptiveIF getInsightFinder(InsightCategory insightCategory, InsightMeta insightMeta, DBProp dbProp) {
		switch (insightCategory) {
		case CATEGORY_RECENT_PERIOD_CHANGE:
			return new CategoryLastDateTrendIF(insightMeta, dbProp);
		case CATEGORY_OVERALL_PERIOD_CHANGE:
			return new LargestSingleInclineDeclineIF(insightMeta, dbProp);
		case CATEGORY_INCLINE_DECLINE:
			return new CriteriaTrendIF(insightMeta, dbProp);
		case CORRELATED_MEASURE_PERCENTAGE:
			return new CorrelatedMeasurePercentageIF(insightMeta, dbProp);
		case CRITERIA_OUTLIER:
			return new CriteriaTSOutlierIF(insightMeta, dbProp);
		case CRITERIA_TREND:
			return new CriteriaTrendIF(insightMeta, dbProp);
		case CRITERIA_SEASONALITY:
			return new CriteriaSeasonalityIF(insightMeta, dbProp);
		case CRITERIA_FORECAST:
			return new CriteriaForecastIF(insightMeta, dbProp);
		case CRITERIA_INCLINE_DECLINE:
			return new CriteriaWiseInclineDeclineIF(insightMeta, dbProp);
		case DIM_COUNT:
			return new DimCountIF(insightMeta, dbProp);
		case DIM_MIN_MAX:
			return new DimMInMaxIF(insightMeta, dbProp);
		case LOW_VARIANCE:
			return new LowVarianceIF(insightMeta, dbProp);
		case LOW_VARIANCE_MULTI_DIM:
			return new LowVarianceMultiDimensionIF(insightMeta, dbProp);
		case MEA_COUNT:
			return new MeaCountIF(insightMeta, dbProp);
		case CATEGORY_CORRELATION:
			return new CategoryCorrelationIF(insightMeta, dbProp);
		case CORRELATION:
			return new MeasureCorrelationIF(insightMeta,dbProp);
		case PARETO:
			return new ParetoAnalysisIF(insightMeta, dbProp);
		case PEAK_VALLEY:
			return new PeakAndValleyIF(insightMeta, dbProp);
		case CRITERIA_SUM:
			return new CriteriaSumIF(insightMeta, dbProp);
		case CRITERIA_MIN_MAX:
			return new CriteriaMinMaxIF(insightMeta, dbProp);
		case MIN_MAX_ACTUAL:
			return new MinMaxIF(insightMeta, dbProp);
		case MIN_MAX_WINDOW_FUNCTION:
			return new HIghestLowestWFIF(insightMeta, dbProp);
		case MODE:
			return new ModeIF(insightMeta, dbProp);
		case RECENT_PERIOD_CHANGE:
			return new PercentChangeRecentPeriodIF(insightMeta, dbProp);
		case RECENT_TIME_FRAME_CHANGE:
			return new PercentChangeRecentTimeFrameIF(insightMeta, dbProp);
		case OVERALL_PERIOD_CHANGE:
			return new PercentChangeOverTimeIF(insightMeta, dbProp);
		case SKEWNESS:
			return new SkewnessIF(insightMeta, dbProp);
		case SUM:
			return new SumIF(insightMeta, dbProp);
		case STANDARD_DEVIATION:
			return new MeasuresStandardDeviationIF(insightMeta, dbProp);
		case STEADY_SHARE:
			return new SteadyShareIF(insightMeta, dbProp);
		case THRESHOLD_SINGLE_DIM_ENUM:
			return new ThresholdForSingleDimEnumIF(insightMeta, dbProp);
		case THRESHOLD_SINGLE_DIM_DATE:
			return new ThresholdForSingleDimDateIF(insightMeta, dbProp);
		case THRESHOLD_MULTI_DIM_TWO_ENUM:
			return new ThresholdForMultiDimTwoEnumIF(insightMeta, dbProp);
		case THRESHOLD_MULTI_DIM_ONE_DATE_ONE_ENUM:
				return new ThresholdForMultiDimOneDateOneEnumIF(insightMeta, dbProp);
		case THRESHOLD_STREAK:
			return new ThresholdStreakIF(insightMeta, dbProp);
		case TIME_OVER_TIME:
			return new TimeOverTimeIF(insightMeta, dbProp);
		case TREND:
			return new TrendIF(insightMeta, dbProp);
		case SEASONALITY:
			return new SeasonalityIF(insightMeta, dbProp);
		case FORECAST:
			return new ForecastIF(insightMeta, dbProp);
		case OUTLIER:
			return new TimeSeriesOutliersIF(insightMeta, dbProp);
		case YEAR_OVER_YEAR:
			return new YearOverYearIF(insightMeta, dbProp);
		// A category with no case resolves to null.
		default:
			return null;
		}
	}
	/**
	 * Builds finders from the preferred-category lists. A mandate list, when present, is the whole
	 * selection and the priority is ignored; otherwise the priority's verbosity set is used,
	 * narrowed to the whitelist if there is one. The blacklist is then removed in every case.
	 * Example: priority LOW, no mandate, whitelist {TREND, SUM, PARETO} and blacklist {PARETO}.
	 * The 19 LOW categories keep SUM and PARETO (TREND is not in LOW), the blacklist drops PARETO,
	 * and a single SumIF results.
	 */
	private DescriptiveIF[] getInsightFindersFromConf(InsightPriority insightPriority, InsightMeta insightMeta) {
		// Insertion-ordered, so finders run in category order. Whether two finders collapse into
		// one entry depends on the finder classes' equals and hashCode.
		Set<InsightFinder> configInsightFinders = new LinkedHashSet<>();
		// A fresh set on each call. addAll copies the map's shared sets, so the retainAll and
		// removeAll below never change INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.
		Set<InsightCategory> insightCategorySet = new LinkedHashSet<>();
		DescriptiveIOConf descriptiveIOConf = (DescriptiveIOConf) this.dbProp.getInsightConfiguration();
		DescriptivePreferredCategory descriptivePreferredCategory = null;
		// Without a DescriptivePreferredCategory the category set stays empty, and an empty finder
		// array is returned.
		if (descriptiveIOConf.getInsightsPreferredCategory() != null && (descriptiveIOConf
				.getInsightsPreferredCategory() instanceof DescriptivePreferredCategory)) {
			descriptivePreferredCategory = (DescriptivePreferredCategory) descriptiveIOConf
					.getInsightsPreferredCategory();
			if (descriptivePreferredCategory.getMandateInsights() != null) {
				// The mandate list is used as given, in its own order, and is not checked against
				// the priority's set.
				insightCategorySet.addAll(descriptivePreferredCategory.getMandateInsights());
			} else if (descriptivePreferredCategory.getWhiteListedInsights() != null) {
				// Unlike getInsightFinders, only LOW and MEDIUM are named here; every other
				// priority, DEFAULT included, gets the HIGH set.
				if (insightPriority.equals(InsightPriority.LOW)) {
					insightCategorySet.addAll(INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.get(InsightPriority.LOW));
				} else if (insightPriority.equals(InsightPriority.MEDIUM)) {
					insightCategorySet.addAll(INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.get(InsightPriority.MEDIUM));
				} else {
					insightCategorySet.addAll(INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.get(InsightPriority.HIGH));
				}
				// retainAll keeps the priority set's order, not the whitelist's, and drops any
				// whitelisted category that is outside the priority set.
				insightCategorySet.retainAll(descriptivePreferredCategory.getWhiteListedInsights());
			} else if (descriptivePreferredCategory.getWhiteListedInsights() == null
					&& descriptivePreferredCategory.getMandateInsights() == null) {
				// Reached only when both lists are null; the full verbosity set is then used, and
				// only the blacklist can trim it.
				if (insightPriority.equals(InsightPriority.LOW)) {
					insightCategorySet.addAll(INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.get(InsightPriority.LOW));
				} else if (insightPriority.equals(InsightPriority.MEDIUM)) {
					insightCategorySet.addAll(INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.get(InsightPriority.MEDIUM));
				} else {
					insightCategorySet.addAll(INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.get(InsightPriority.HIGH));
				}
			}
			// Applied after the mandate or whitelist selection, so a category that is both
			// mandated and blacklisted is dropped.
			if (descriptivePreferredCategory.getBlackListedInsights() != null) {
				insightCategorySet.removeAll(descriptivePreferredCategory.getBlackListedInsights());
			}
		}
		for (InsightCategory insightCategory : insightCategorySet) {
			// Each category gets a new finder instance, in the set's iteration order.
			configInsightFinders.add(this.getInsightFinder(insightCategory, insightMeta, dbProp));
		}

		return configInsightFinders.toArray(new DescriptiveIF[] {});
	}
	static {

		// Builds the verbosity tiers once, when the class loads. LOW holds 19 categories. MEDIUM
		// copies LOW and adds 9, for 28 in total; HIGH copies LOW and adds 21, for 40. Every
		// category MEDIUM adds is also in HIGH, but the two sets are built separately from LOW.
		Set<InsightCategory> lowVerbosityInsightCategories = new LinkedHashSet<>();
		Set<InsightCategory> mediumVerbosityInsightCategories = new LinkedHashSet<>();
		Set<InsightCategory> highVerbosityInsightCategories = new LinkedHashSet<>();

		// Low
		lowVerbosityInsightCategories.add(InsightCategory.SUM);
		lowVerbosityInsightCategories.add(InsightCategory.DIM_COUNT);
		lowVerbosityInsightCategories.add(InsightCategory.MIN_MAX_ACTUAL);
		lowVerbosityInsightCategories.add(InsightCategory.CORRELATED_MEASURE_PERCENTAGE);
		lowVerbosityInsightCategories.add(InsightCategory.MEA_COUNT);
		lowVerbosityInsightCategories.add(InsightCategory.PARETO);
		lowVerbosityInsightCategories.add(InsightCategory.DIM_MIN_MAX);
		lowVerbosityInsightCategories.add(InsightCategory.LOW_VARIANCE);
		lowVerbosityInsightCategories.add(InsightCategory.THRESHOLD_SINGLE_DIM_ENUM);
		lowVerbosityInsightCategories.add(InsightCategory.SKEWNESS);
		lowVerbosityInsightCategories.add(InsightCategory.LOW_VARIANCE_MULTI_DIM);
		lowVerbosityInsightCategories.add(InsightCategory.PEAK_VALLEY);
		lowVerbosityInsightCategories.add(InsightCategory.RECENT_PERIOD_CHANGE);
		lowVerbosityInsightCategories.add(InsightCategory.RECENT_TIME_FRAME_CHANGE);
		lowVerbosityInsightCategories.add(InsightCategory.OVERALL_PERIOD_CHANGE);
		lowVerbosityInsightCategories.add(InsightCategory.TIME_OVER_TIME);
		lowVerbosityInsightCategories.add(InsightCategory.THRESHOLD_SINGLE_DIM_DATE);
		lowVerbosityInsightCategories.add(InsightCategory.THRESHOLD_STREAK);
		lowVerbosityInsightCategories.add(InsightCategory.MIN_MAX_WINDOW_FUNCTION);
		// Medium
		mediumVerbosityInsightCategories.addAll(lowVerbosityInsightCategories);
		mediumVerbosityInsightCategories.add(InsightCategory.CORRELATION);
		mediumVerbosityInsightCategories.add(InsightCategory.TREND);
		mediumVerbosityInsightCategories.add(InsightCategory.SEASONALITY);
		mediumVerbosityInsightCategories.add(InsightCategory.FORECAST);
		mediumVerbosityInsightCategories.add(InsightCategory.OUTLIER);
		mediumVerbosityInsightCategories.add(InsightCategory.CATEGORY_RECENT_PERIOD_CHANGE);
		mediumVerbosityInsightCategories.add(InsightCategory.CATEGORY_OVERALL_PERIOD_CHANGE);
		mediumVerbosityInsightCategories.add(InsightCategory.STEADY_SHARE);
		mediumVerbosityInsightCategories.add(InsightCategory.CATEGORY_CORRELATION);
		// High
		highVerbosityInsightCategories.addAll(lowVerbosityInsightCategories);
		highVerbosityInsightCategories.add(InsightCategory.CORRELATION);
		highVerbosityInsightCategories.add(InsightCategory.MODE);
		highVerbosityInsightCategories.add(InsightCategory.STANDARD_DEVIATION);
		highVerbosityInsightCategories.add(InsightCategory.THRESHOLD_MULTI_DIM_TWO_ENUM);
		highVerbosityInsightCategories.add(InsightCategory.TREND);
		highVerbosityInsightCategories.add(InsightCategory.SEASONALITY);
		highVerbosityInsightCategories.add(InsightCategory.FORECAST);
		highVerbosityInsightCategories.add(InsightCategory.OUTLIER);
		highVerbosityInsightCategories.add(InsightCategory.YEAR_OVER_YEAR);
		highVerbosityInsightCategories.add(InsightCategory.CATEGORY_RECENT_PERIOD_CHANGE);
		highVerbosityInsightCategories.add(InsightCategory.CATEGORY_OVERALL_PERIOD_CHANGE);
		highVerbosityInsightCategories.add(InsightCategory.STEADY_SHARE);
		highVerbosityInsightCategories.add(InsightCategory.CATEGORY_CORRELATION);
		highVerbosityInsightCategories.add(InsightCategory.CRITERIA_SUM);
		highVerbosityInsightCategories.add(InsightCategory.CRITERIA_MIN_MAX);
		highVerbosityInsightCategories.add(InsightCategory.CRITERIA_INCLINE_DECLINE);
		highVerbosityInsightCategories.add(InsightCategory.CRITERIA_TREND);
		highVerbosityInsightCategories.add(InsightCategory.CRITERIA_SEASONALITY);
		highVerbosityInsightCategories.add(InsightCategory.CRITERIA_FORECAST);
		highVerbosityInsightCategories.add(InsightCategory.CRITERIA_OUTLIER);
		highVerbosityInsightCategories.add(InsightCategory.THRESHOLD_MULTI_DIM_ONE_DATE_ONE_ENUM);

		INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.put(InsightPriority.LOW, lowVerbosityInsightCategories);
		INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.put(InsightPriority.MEDIUM, mediumVerbosityInsightCategories);
		INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.put(InsightPriority.HIGH, highVerbosityInsightCategories);
		// DEFAULT maps to the same set object as HIGH, so a change to either is seen through both
		// keys.
		INSIGHT_PRIORITY_VS_INSIGHT_CATEGORY_MAP.put(InsightPriority.DEFAULT, highVerbosityInsightCategories);
	}
}
