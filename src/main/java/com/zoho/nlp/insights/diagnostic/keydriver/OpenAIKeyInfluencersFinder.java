/*
 * Prepares target and comparator data for a language-model call that returns key drivers as JSON.
 * getKeyDrivers turns each RAZData into an LLMDiagnosticData: every row loses its first value, and
 * a map of column names to types is attached, built from the analyze and explain-by columns,
 * together with the label name#Func#function. Both results are turned into JSON, sent together
 * through InsightsLLMEngine, and its result is returned unchanged. getKeyInfluencers reads such a
 * result's CausalFactors back into KeyInfluencer objects, matching each factor to an explain-by
 * column by name, and each stage opens and closes its own trace action.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencerData;
import com.zoho.nlp.insights.diagnostic.LLMDiagnosticData;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.CausalColumns;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByColumn;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.openai.InsightsLLMEngine;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.stats.MapStats;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenAIKeyInfluencersFinder {

    private static final Logger LOGGER = Logger.getLogger(KeyInfluencersFinder.class.getName());
    private Map<String, Object> diagnosticCausalOutputMap;
    private InsightsTracer diagnosticInsightsTracer;
    /**
     * Passed through to the data holder, the DBDetails and the engine call; it stays null when the
     * no-argument constructor is used.
     */
    private Object serviceContext;

    public OpenAIKeyInfluencersFinder(InsightsTracer diagnosticInsightsTracer, Object serviceContext) {
        this.diagnosticInsightsTracer = diagnosticInsightsTracer;
        this.serviceContext = serviceContext;
    }

    /**
     * Leaves serviceContext null and starts a fresh tracer instead of sharing one.
     */
    public OpenAIKeyInfluencersFinder() {
        this.diagnosticInsightsTracer = new InsightsTracer();
    }

    /**
     * The target is prepared before the comparator, and each call rebuilds the column-type map. A
     * new request id is recorded in a fresh MapStats, which is registered under PYTHON_STATS only
     * after the model call returns. Failures in the engine call surface as RuntimeException, so
     * the stats and closing trace entries are skipped in that case.
     */
    public JSONObject getKeyDrivers(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, RAZData targetRazData, RAZData comparatorRazData, boolean useParallelProcessing) {
        this.diagnosticInsightsTracer.startMethodAction("Finding Key Influencers for the Data (Python)", new StringTrace(""));
        MapStats pythonStatsMap = new MapStats();
        pythonStatsMap.updateStats("REQ_ID", new StringStats(InsightStatsUtil.generatePythonRequestId()));
        LLMDiagnosticData targetPeriodData = getDiagnosticData(analyzeColumn, explainBy, targetRazData, useParallelProcessing);
        JSONObject targetJsonData = targetPeriodData.toJSON();
        LLMDiagnosticData comparatorPeriodData = getDiagnosticData(analyzeColumn, explainBy, comparatorRazData, useParallelProcessing);
        JSONObject comparatorjsonData = comparatorPeriodData.toJSON();
        JSONObject causalOutput = getKeyDriversFromOpenAi(analyzeColumn, explainBy, targetJsonData, comparatorjsonData);
        diagnosticInsightsTracer.updateStats("PYTHON_STATS", pythonStatsMap);
        this.diagnosticInsightsTracer.addMessageAction("Finding Key Influencers for the Data (Python)", new StringTrace(String.format("Python Causal Output: %s", causalOutput)));
        this.diagnosticInsightsTracer.endMethodAction("Finding Key Influencers for the Data (Python)", new StringTrace(""));
        return causalOutput;
    }

    /**
     * Maps each column name to String.valueOf of its ColumnType, dimensions first, then measures.
     * A LinkedHashMap keeps a key's first insertion position, so a measure named like a dimension
     * replaces the type but stays in the dimension's slot.
     */
    private Map<String, String> getColumnNamesAndPythonColumnTypes(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy) {
        Pair<InsightMeasure[], InsightDimension[]> colIndices = DiagnosticUtil.convertToInsightMeasuresAndDimensions(analyzeColumn, explainBy);
        InsightMeasure[] insightMeasures = colIndices.getFirst();
        InsightDimension[] insightDimensions = colIndices.getSecond();
        Map<String, String> columnNameAndColumnsTypesMap = new LinkedHashMap<>();

        for (InsightDimension dimension : insightDimensions) {
            ColumnType dimensionColumnType = dimension.getColumnType();
            Function dimensionFunction = dimension.getFunction();
            if (InsightFinderUtil.getMeasureColumnTypes().contains(dimensionColumnType) && dimensionFunction != Function.ACTUAL && dimensionFunction != Function.RANGE) {
                columnNameAndColumnsTypesMap.put(dimension.getColumnName(), String.valueOf(dimension.getColumnType()));
            } else {
                columnNameAndColumnsTypesMap.put(dimension.getColumnName(), String.valueOf(dimension.getColumnType()));
            }
        }

        for (InsightMeasure measure : insightMeasures) {
            ColumnType measureColumnType = measure.getColumnType();
            Function measureFunction = measure.getFunction();
            if (measureFunction.equals(Function.COUNT) || measureFunction.equals(Function.DISTINCT_COUNT) || InsightFinderUtil.getMeasureColumnTypes().contains(measureColumnType) && measureFunction != Function.ACTUAL && measureFunction != Function.RANGE) {
                columnNameAndColumnsTypesMap.put(measure.getColumnName(), String.valueOf(measure.getColumnType()));
            } else {
                columnNameAndColumnsTypesMap.put(measure.getColumnName(), String.valueOf(measure.getColumnType()));
            }
        }
        return columnNameAndColumnsTypesMap;
    }

    /**
     * Only DataRowWise input is copied; any other type, and null, for which instanceof is false,
     * yields an empty row list. Each row drops its first value, so [id, East, 120] becomes [East,
     * 120], and a row with one value or none becomes an empty array. The analyze label takes the
     * form columnName#Func#function, the same separator getKeyInfluencers splits on.
     */
    private LLMDiagnosticData getDiagnosticData(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, RAZData razData, boolean useParallelProcessing) {
        Map<String, String> columnTypesMap = getColumnNamesAndPythonColumnTypes(analyzeColumn, explainBy);
        List<String[]> resultantData = new ArrayList<>();
        if (razData instanceof DataRowWise) {
            DataRowWise rowWiseData = (DataRowWise) razData;
            String[][] data = rowWiseData.getData();
            for (String[] rowData : data) {
                // keep every value of the row except the first one
                if (rowData.length > 1) {
                    String[] newArray = new String[rowData.length - 1];
                    for (int i = 1; i < rowData.length; i++) {
                        newArray[i - 1] = rowData[i];
                    }
                    resultantData.add(newArray);
                } else {
                    resultantData.add(new String[0]);
                }

            }
        }
        // Fixed strings passed to LLMDiagnosticData as its default missing value and causal graph
        // arguments.
        String defaultMissingValue = "Unknown";
        String causal_graph = "None";
        return new LLMDiagnosticData(resultantData, columnTypesMap, (analyzeColumn.getColumnName() + "#Func#" + analyzeColumn.getFunction()), defaultMissingValue, causal_graph, serviceContext);
    }

    /**
     * With null output or no CausalFactors key it records a trace message and returns an empty
     * array. When CausalFactors is present, AnalyzeColumn must be a string, or getString throws
     * JSONException. The measure is set only when the part before #Func# equals the analyze
     * column's name; otherwise every influencer built here gets a null measure.
     */
    private KeyInfluencer[] getKeyInfluencers(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, JSONObject causalOutput) {
        this.diagnosticInsightsTracer.startMethodAction("Constructing Key Influencers from Causal Output", new StringTrace(""));

        if (causalOutput != null && causalOutput.has("CausalFactors")) {
            List<KeyInfluencer> keyInfluencerArray = new ArrayList<>();
            CausalColumns causalColumn = null;
            InsightMeasure insightMeasure = null;
            // Keeping only the part before #Func# lets a label such as Sales#Func#SUM compare
            // equal to the plain column name Sales.
            String[] targetColumn_parts = causalOutput.getString("AnalyzeColumn").split("#Func#");
            String targetColumn = targetColumn_parts[0];
            JSONArray causalFactors = causalOutput.getJSONArray("CausalFactors");
            LOGGER.log(Level.INFO, "Length causalFactors : {0}", causalFactors.length());
            if (analyzeColumn.getColumnName().equals(targetColumn)) {
                insightMeasure = DiagnosticUtil.convertToInsightMeasures(analyzeColumn);
            }
            for (int i = 0; i < causalFactors.length(); i++) {
                JSONObject item = causalFactors.getJSONObject(i);
                String category = item.getString("category");
                // Factors with category None are skipped; every other factor must carry
                // causalEffectValue, edge_weight and columnName, or the JSON getters throw.
                if (!category.equals("None")) {
                    double causalEffectValue = item.getDouble("causalEffectValue");
                    double edgeWeightValue = item.getDouble("edge_weight");
                    String[] column_parts = item.getString("columnName").split("#Func#");
                    String columnName = column_parts[0];
                    boolean columnFound = false;
                    // A linear search by name: the first explain-by column whose name matches
                    // supplies the cluster, table and column IDs, the table name, the type and the
                    // function, and the flag stops the loop on the next pass.
                    for (ExplainBy explByCol : explainBy) {
                        ExplainByColumn explainByColumn = explByCol.getExplainByColumn();
                       
                        if(columnFound==true){
                            break;
                        }
                        
                        if (explainByColumn.getColumnName().equals(columnName)) {
                            Long clusterId = explainByColumn.getClusterID();
                            Long tableID = explainByColumn.getTableID();
                            Long columnID = explainByColumn.getColumnID();
                            String tableName = explainByColumn.getTableName();
                            ColumnType columnType = explainByColumn.getColumnType();
                            Function function = explainByColumn.getFunction();
                            causalColumn = new CausalColumns(clusterId, tableID, columnID, tableName, columnName, columnType, function);
                            columnFound = true;
                        }
                    }

                    // The category text becomes the influencer's data, paired with the causal
                    // effect and edge weight read above.
                    KeyInfluencer keyInfluencer = new KeyInfluencer(insightMeasure, causalColumn, new KeyInfluencerData(category), causalEffectValue, edgeWeightValue);
                    keyInfluencerArray.add(keyInfluencer);
                }
            }
            this.diagnosticInsightsTracer.endMethodAction("Constructing Key Influencers from Causal Output", new StringTrace(""));
            return keyInfluencerArray.toArray(new KeyInfluencer[keyInfluencerArray.size()]);
        } else {
            LOGGER.log(Level.INFO, "CausalOutput is NUll");
            this.diagnosticInsightsTracer.addMessageAction("Constructing Key Influencers from Causal Output", new StringTrace("CausalOutput is null"));
            this.diagnosticInsightsTracer.endMethodAction("Constructing Key Influencers from Causal Output", new StringTrace(""));
            return new KeyInfluencer[0];
        }
    }

    /**
     * Builds DBDetails from the current database id and the service context on each call. Any
     * exception from that construction or from the engine is rethrown wrapped in RuntimeException,
     * so callers of getKeyDrivers need not handle checked exceptions.
     */
    private JSONObject getKeyDriversFromOpenAi(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, JSONObject targetRazData, JSONObject comparatorRazData) {
        try {
            DBDetails dbDetails = new DBDetails(NLPUtil.getDBID(), serviceContext);
            InsightsLLMEngine engine = new InsightsLLMEngine(dbDetails);
            return engine.KeyInfluencers(analyzeColumn, explainBy, targetRazData, comparatorRazData, Language.ENGLISH,serviceContext,dbDetails);
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
}
