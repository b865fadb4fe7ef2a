/*
 * Turns an analyze column and its explain-by columns into a causal-analysis request, then turns
 * the reply into KeyInfluencer objects. getKeyDrivers drives the flow. getDiagnosticData combines
 * the typed column keys from getColumnNamesAndPythonColumnTypes with the row values, and the
 * resulting DiagnosticData is sent as a JSON string to DiagnosticCausalFactors.getCausalOutput.
 * getKeyInfluencers then maps each returned causal factor back to the matching ExplainBy column.
 * Columns are keyed as name, "#Func#", function, and the reply is split on that same separator,
 * while the shared tracer records each stage.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencerData;
import com.zoho.nlp.insights.diagnostic.DiagnosticData;
import com.zoho.nlp.insights.diagnostic.data.DiagnosticCausalFactors;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.CausalColumns;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByColumn;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.stats.MapStats;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyInfluencersFinder extends AbstractKeyInfluencersFinder {
	
	private  static final Logger LOGGER = Logger.getLogger(KeyInfluencersFinder.class.getName());

	private Map<String, Object> diagnosticCausalOutputMap;

	/**
	 * Shared by getKeyDrivers and getKeyInfluencers so both stages land in the same trace; the
	 * no-argument constructor supplies a fresh one.
	 */
	private InsightsTracer diagnosticInsightsTracer;
	
	/**
	 * Passed unchanged into each DiagnosticData built here; stays null when the no-argument
	 * constructor is used.
	 */
	private Object serviceContext;

	public KeyInfluencersFinder(InsightsTracer diagnosticInsightsTracer, Object serviceContext) {
		this.diagnosticInsightsTracer = diagnosticInsightsTracer;
		this.serviceContext=serviceContext;
	}

	public KeyInfluencersFinder() {
		this.diagnosticInsightsTracer = new InsightsTracer();
	}

	/**
	 * This method is used to find key driver using causal graph
	 * 
	 * @param analyzeColumn
	 * @param explainByArray
	 * @param DPData
	 * @param useParallelProcessing
	 * @return KeyInfluencer[]
	 */
	@Override
	public KeyInfluencer[] getKeyDrivers(AnalyzeColumn analyzeColumn, ExplainBy[] explainByArray, RAZData DPData,
			boolean useParallelProcessing) {
		diagnosticInsightsTracer.startMethodAction(
				"Finding Key Influencers for the Data (Python)", new StringTrace(""));
		// Stats map tagged with a generated request id; the same map is handed to getCausalOutput
		// and afterwards stored in the trace under PYTHON_STATS.
		MapStats pythonStatsMap = new MapStats();
		pythonStatsMap.updateStats("REQ_ID", new StringStats(InsightStatsUtil.generatePythonRequestId()));

		DiagnosticData pythonDiagnosticData = getDiagnosticData(analyzeColumn, explainByArray, DPData,
				useParallelProcessing);
		JSONObject JsonData = pythonDiagnosticData.toJSON();

		// The request goes out as a JSON string; a null reply is tolerated and ends in an empty
		// result in getKeyInfluencers.
		JSONObject pythonCausalOutput = DiagnosticCausalFactors.getCausalOutput(JsonData.toString(), pythonStatsMap);
		diagnosticInsightsTracer.updateStats("PYTHON_STATS", pythonStatsMap);
		diagnosticInsightsTracer.addMessageAction(
				"Finding Key Influencers for the Data (Python)",
				new StringTrace(String.format("Python Causal Output: %s", pythonCausalOutput)));

		// This action is closed before conversion, which opens its own traced action.
		diagnosticInsightsTracer.endMethodAction(
				"Finding Key Influencers for the Data (Python)", new StringTrace(""));

		return getKeyInfluencers(analyzeColumn, explainByArray, pythonCausalOutput);
	}
	
	/**
	 * For a given set of measure and dimensions, this method will return the column name 
	 * and Python-formatted column types map.
	 * 
	 * @param analyzeColumn
	 * @param explainByArray
	 * @return Map<String, String>
	 */
	private Map<String, String> getColumnNamesAndPythonColumnTypes(AnalyzeColumn analyzeColumn,
			ExplainBy[] explainByArray) {
		
		Pair<InsightMeasure[], InsightDimension[]> colIndices = DiagnosticUtil.convertToInsightMeasuresAndDimensions(analyzeColumn, explainByArray);
		InsightMeasure[] insightMeasures = colIndices.getFirst();
		InsightDimension[] insightDimensions = colIndices.getSecond();
		
		// LinkedHashMap keeps dimensions ahead of measures in insertion order; a key put twice
		// keeps its first position but takes the later type.
		Map<String, String> columnNameAndColumnsTypesMap = new LinkedHashMap<String, String>();
		for (InsightDimension dimension : insightDimensions) {
			
			ColumnType dimensionColumnType = dimension.getColumnType();
			Function dimensionFunction = dimension.getFunction();
			
			// A dimension on a measure-type column maps to float64 unless its function is ACTUAL
			// or RANGE; every other dimension maps to object.
			if (InsightFinderUtil.getMeasureColumnTypes().contains(dimensionColumnType)
					&& dimensionFunction != Function.ACTUAL && dimensionFunction != Function.RANGE) {
				columnNameAndColumnsTypesMap
						.put(dimension.getColumnName() + "#Func#" + dimension.getFunction(),
								"float64");
			} else {
				columnNameAndColumnsTypesMap
						.put(dimension.getColumnName() + "#Func#" + dimension.getFunction(),
								"object");
			}
		}

		for (InsightMeasure measure : insightMeasures) {
			ColumnType measureColumnType = measure.getColumnType();
			Function measureFunction = measure.getFunction();
			
			// COUNT and DISTINCT_COUNT map to float64 even when the column type is not a measure
			// type; other measures follow the same rule as dimensions.
			if (measureFunction.equals(Function.COUNT) || measureFunction.equals(Function.DISTINCT_COUNT)) {
				columnNameAndColumnsTypesMap.put(measure.getColumnName() + "#Func#" + measure.getFunction(),
						"float64");
			} else if (InsightFinderUtil.getMeasureColumnTypes().contains(measureColumnType)
					&& measureFunction != Function.ACTUAL && measureFunction != Function.RANGE) {
				columnNameAndColumnsTypesMap.put(measure.getColumnName() + "#Func#" + measure.getFunction(),
						"float64");
			} else {
				columnNameAndColumnsTypesMap.put(measure.getColumnName() + "#Func#" + measure.getFunction(),
						"object");
			}
		}
		
		return columnNameAndColumnsTypesMap;
	}
	
	/**
	 * From the given data, this method will return the diagnostic data structure (DiagnosticData).
	 * 
	 * @param analyzeColumn
	 * @param explainByArray
	 * @param DPData
	 * @param useParallelProcessing
	 * @return DiagnosticData
	 */
	private DiagnosticData getDiagnosticData(AnalyzeColumn analyzeColumn, ExplainBy[] explainByArray, RAZData DPData,
			boolean useParallelProcessing) {

		Map<String, String> columnTypesMap = getColumnNamesAndPythonColumnTypes(analyzeColumn, explainByArray);

		List<String[]> resultantData = new ArrayList<String[]>();

		// Only row-wise data is copied; any other RAZData leaves the row list empty while the
		// column map is still filled.
		if (DPData instanceof DataRowWise) {
			DataRowWise rowWiseData = (DataRowWise) DPData;
			String[][] data = rowWiseData.getData();
			for (String[] rowData : data) {
				// Each row loses its first value: a row of three values keeps its second and
				// third, and a row with one or no value becomes an empty array instead of being
				// dropped, so the row count is preserved.
				if (rowData.length > 1) {
					String[] newArray = new String[rowData.length - 1];
					for (int i = 1; i < rowData.length; i++) {
						newArray[i - 1] = rowData[i];
					}
					resultantData.add(newArray);
				} else {
					resultantData.add(new String[] {});
				}
			}
		}

		String defaultMissingValue = "Unknown";
		String causal_graph = "None";
		boolean use_joblib = useParallelProcessing;
		// The target key uses the same name#Func#function form as the column map keys.
		return new DiagnosticData(resultantData, columnTypesMap,
				analyzeColumn.getColumnName() + "#Func#" + analyzeColumn.getFunction(),
				defaultMissingValue, causal_graph, use_joblib, this.serviceContext);

	}

	/**
	 * This method will construct the KeyInfluencer[] from the causal output
	 * 
	 * @param analyzeColumn
	 * @param explainByArray
	 * @param pythonCausalOutput
	 * @return KeyInfluencer[]
	 */
	private KeyInfluencer[] getKeyInfluencers(AnalyzeColumn analyzeColumn, ExplainBy[] explainByArray,
			JSONObject pythonCausalOutput) {
		
		diagnosticInsightsTracer.startMethodAction(
				"Constructing Key Influencers from Causal Output",
				new StringTrace(""));
		// A null reply, or one without CausalFactors, falls through to the empty result below.
		if (pythonCausalOutput != null && pythonCausalOutput.has("CausalFactors")) {
			List<KeyInfluencer> keyInfluencerArray = new ArrayList<KeyInfluencer>();
			CausalColumns causalColumn = null;
			InsightMeasure insightMeasure = null;
			// Only the part before #Func# is kept, because AnalyzeColumn and ExplainBy names are
			// compared without the function.
			String targetColumn_parts[] = pythonCausalOutput.getString("AnalyzeColumn").split("#Func#");
			String targetColumn = targetColumn_parts[0];
			JSONArray causalFactors = pythonCausalOutput.getJSONArray("CausalFactors");
			LOGGER.log(Level.INFO, "Length causalFactors : {0}",
					causalFactors.length());
			// The measure is built once and shared by every influencer; if the reply names a
			// different target it stays null.
			if (analyzeColumn.getColumnName().equals(targetColumn)) {
				insightMeasure = DiagnosticUtil.convertToInsightMeasures(analyzeColumn);
			}
			for (int i = 0; i < causalFactors.length(); i++) {
				JSONObject item = causalFactors.getJSONObject(i);
				String category = item.getString("category");
				// Factors whose category is the string None produce no influencer.
				if (category.equals("None")) {
					continue;
				}
				double causalEffectValue = item.getDouble("causalEffectValue");
				double edgeWeightValue = item.getDouble("edge_weight");
				String column_parts[] = item.getString("columnName").split("#Func#");
				String columnName = column_parts[0];
				boolean columnFound = false;
				for (ExplainBy explByCol : explainByArray) {
					ExplainByColumn explainByColumn = explByCol.getExplainByColumn();
					// Stops after the first explain-by column whose name matches, so later columns
					// with the same name are ignored.
					if (columnFound) {
						break;
					}
					if (explainByColumn.getColumnName().equals(columnName)) {

						Long clusterId = explainByColumn.getClusterID();
						Long tableID = explainByColumn.getTableID();
						Long columnID = explainByColumn.getColumnID();
						String tableName = explainByColumn.getTableName();
						ColumnType columnType = explainByColumn.getColumnType();
						Function function = explainByColumn.getFunction();
						causalColumn = new CausalColumns(clusterId, tableID, columnID, tableName, columnName,
								columnType, function);

						columnFound = true;
					}
				}
				// causalColumn holds the last value assigned, since it is declared before the loop
				// and set only when a name matches.
				KeyInfluencer keyInfluencer = new KeyInfluencer(insightMeasure, causalColumn,
						new KeyInfluencerData(category), causalEffectValue, edgeWeightValue);
				keyInfluencerArray.add(keyInfluencer);
			}
			diagnosticInsightsTracer.endMethodAction(
					"Constructing Key Influencers from Causal Output",
					new StringTrace(""));
			// Result order follows the CausalFactors array, minus the skipped entries.
			return keyInfluencerArray.toArray(new KeyInfluencer[keyInfluencerArray.size()]);

		}
		// Reached both for a null reply and for one missing CausalFactors; the action opened above
		// is still ended on this path.
		LOGGER.log(Level.INFO, "CausalOutput is NUll");
		diagnosticInsightsTracer.addMessageAction(
				"Constructing Key Influencers from Causal Output",
				new StringTrace("CausalOutput is null"));
		diagnosticInsightsTracer.endMethodAction(
				"Constructing Key Influencers from Causal Output",
				new StringTrace(""));
		return new KeyInfluencer[] {};

	}

}
