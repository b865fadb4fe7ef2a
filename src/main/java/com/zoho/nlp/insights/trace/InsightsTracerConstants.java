/*
 * Fixed display labels for the steps of insight generation and of diagnostic, or explain-by,
 * generation, together with small text pieces for building longer labels. The constants fall into
 * four groups: the insight pipeline, diagnostic data construction, key-influencer generation, and
 * best-column picking. The class has no behaviour. Its values are plain human-readable strings, so
 * changing one changes any text built from it.
 */
package com.zoho.nlp.insights.trace;

public class InsightsTracerConstants 
{
	/**
	 * Steps of the insight pipeline, from fetching data and building metadata through ranking
	 * columns to the generator, executor and visualization stages.
	 */
	public static final String GET_INSIGHT_DATA = "Get InsightData";
	public static final String CONSTRUCT_INSIGHT_META = "Insight Meta Construction";
	public static final String REFINING_DIMENSION = "Refining Dimensions";
	public static final String REFINING_MEASURE = "Refining Measures";
	public static final String RANKING_COLUMNS = "Ranking Columns";
	public static final String INITIATE_INSIGHT_META = "Initializing Insight Meta"; 
	public static final String GET_BEST_RELATED_COLUMN = "Get Best Related Column"; 
	public static final String INITIATE_WINDOW_FUNCTION_META = "Initialize Window Function Insight Meta"; 
	public static final String INITIATE_DIMENSION_META = "Initialize Dimension Insight Meta";
	public static final String PRELOAD_DATA = "Preload Data";
	public static final String INSIGHT_GENERATOR = "Insight Generator";
	public static final String INSIGHT_EXECUTOR = "Insight Executor"; 
	public static final String VISUALIZATION_ENGINE = "Visualization Engine";
	
	/**
	 * Steps for finding explain-by columns and building the diagnostic data, including the
	 * individual explain-by and drill-down variants.
	 */
	public static final String GET_DIAGNOSTIC_DATA = "Get DiagnosticData";
	public static final String EXPLAIN_BY_ENGINE = "ExplainBy Engine";
	public static final String GET_BEST_DEFAULT_EXPLAIN_BY_COLUMNS = "Get Best Default ExplainBy Columns";
	public static final String DIAGNOSTIC_DATA_FINDER = "Constructing Diagnostic Raz Data";
	public static final String DIAGNOSTIC_DATA_FINDER_INDIVIDUAL_EXPLAIN_BY = "Constructing Diagnostic Raz Data (Individual ExplainBy Columns)";
	public static final String DRILL_DOWN_DIAGNOSTIC_DATA_FINDER = "Diagnostic Raz Data Construction with Drill Down Approach";
	
	/**
	 * Steps of key-influencer generation: the Python call, construction from its output, sorting,
	 * and the default, comparator and individual explain-by variants.
	 */
	public static final String GET_INSIGHT_COLUMNS_FOR_DIAGNOSTICS = "Constructing InsightColumns for Diagnostics"; 
	public static final String GET_KEY_INFLUENCERS_PYTHON_CALL = "Finding Key Influencers for the Data (Python)"; 
	public static final String CONSTRUCT_KEY_INFLUENCERS = "Constructing Key Influencers from Causal Output";
	public static final String SORT_KEY_INFLUENCERS = "Sorting the Key Influencers";
	public static final String DIAGNOSTIC_INSIGHT_GENERATOR = "Diagnostic Insight Generator";
	public static final String DIAGNOSTIC_INSIGHT_EXECUTOR = "Diagnostic Insight Executor";
	public static final String POPULATE_DATA = "Populate Data";
	public static final String KEY_INFLUENCERS_DEFAULT_IMPL = "Key Influencers Generation with Default Implementation";
	public static final String KEY_INFLUENCERS_COMPARATOR_IMPL = "Key Influencers Generation with Comparator Implementation";
	public static final String KEY_INFLUENCERS_INDV_EXP_BY_IMPL = "Key Influencers Generation with Individual ExplainBy Columns Implementation";
	public static final String TARGET_CRITERIA_KEY_INFLUENCERS_FINDER = "Key Influencers Generation for TargetCriteria";
	public static final String COMPARATOR_CRITERIA_KEY_INFLUENCERS_FINDER = "Key Influencers Generation for ComparatorCriteria";
	public static final String GET_DISTINCT_COUNT_DATA_FOR_EXP_BY = "ExplainBy Column Distinct Count Fetch Call";
	
	/**
	 * Labels for choosing dimension and measure columns based on the analysed column.
	 */
	public static final String GET_BEST_DIMENSION_COLUMNS = "Picking Best Dimension Columns based on Analyze Column";
	public static final String GET_BEST_MEASURE_COLUMNS = "Picking Best Measure Columns based on Analyze Column";
		
	
	
	/**
	 * These pieces carry their own spaces, so a plain join reads correctly: "Preload Data" +
	 * OPEN_BRACKET + "x" + CLOSED_BRACKET gives "Preload Data (x)".
	 */
	public static final String FROM = " from ";
	public static final String OPEN_BRACKET = " (";
	public static final String CLOSED_BRACKET = ")";
}
