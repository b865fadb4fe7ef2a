/*
 * Static helpers that turn insight and diagnostic entities into text and JSON for a language-model
 * prompt, with no shared state. getTableIdsAndClusterIds gathers the tables and clusters involved
 * in an analysis, and constructDataModelForKDA turns them into a "DataModel = {...}" schema string
 * using the column filters below it. getGeneratedInsights narrates each InsightData through
 * VisualizationEngine and tidies the punctuation. getMetaUsedForInsightCreation labels the columns
 * behind an insight, and getJsonData packs row-wise result data with per-column function names.
 */
package com.zoho.nlp.insights.openai;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.InsightData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains the helper methods required for LLM
 */
public class LLMUtil 
{
	/**
	 * Measures and dimensions become "function(column)" labels, for example "SUM(Sales)" when the
	 * function prints as SUM, while criteria contribute only the bare column name. The HashSet
	 * drops duplicate labels, so the returned order is unspecified. Any null array is skipped.
	 */
	public static String[] getMetaUsedForInsightCreation(InsightDimension[] insightDimension, InsightMeasure[] insightMeasure, InsightCriteria[] insightCriteria) {
		Set<String> columns = new HashSet<String>();
		if (insightMeasure != null) {
			for(InsightMeasure measure: insightMeasure) {
				columns.add(measure.getFunction() + "(" + measure.getColumnName() + ")");
			}
		}
		
		if (insightDimension != null) {
			for(InsightDimension dimension: insightDimension) {
				columns.add(dimension.getFunction() + "(" + dimension.getColumnName() + ")");
			}
		}
		
		if (insightCriteria != null) {
			for(InsightCriteria criteria: insightCriteria) {
				columns.add(criteria.getColumnName());
			}
		}
		return columns.toArray(new String[0]);
	}
	/**
	 * Each InsightData gets its own VisualizationEngine, and the cleaned narrations are returned
	 * in the same order as the input array.
	 */
	public static String[] getGeneratedInsights(InsightData[] insightDatas) throws NLPException {
        ArrayList<InsightData> insightDataList = new ArrayList<InsightData>();
        ArrayList<String> insightNarration = new ArrayList<String>();

        insightDataList.addAll(Arrays.asList(insightDatas));
        for(InsightData insightData : insightDataList) {
            VisualizationEngine visualizationEngine = new VisualizationEngine(insightData);
            String insight = visualizationEngine.getNarration();
            String processedInsight = preProcessInsightsNarrationString(insight);
            insightNarration.add(processedInsight);
        }
        return insightNarration.toArray(new String[insightNarration.size()]);
    }

    /**
     * Steps run in a fixed order: stray dots beside spaces, then beside parentheses, then beside
     * commas, then doubled dots, and finally runs of whitespace collapse to one space. The first
     * step also drops a full stop followed by whitespace, so "Up. Down" becomes "Up Down", and "10
     * . Next" becomes "10  Next" before the last step turns it into "10 Next".
     */
    private static String preProcessInsightsNarrationString(String insight) {
        String dotsWithSpaceRemoved = insight.replaceAll("\\s\\.", " ").replaceAll("\\.\\s", " ");
        String dotsWithParenthesisRemoved = dotsWithSpaceRemoved.replaceAll("\\(\\.", "(").replaceAll("\\.\\)", ")");
        String dotsWithCommaRemoved = dotsWithParenthesisRemoved.replaceAll(",\\.", ",").replaceAll("\\.,", ",");
        String dotsFollowedByFullStopRemoved = dotsWithCommaRemoved.replaceAll("\\.\\.", ".");
        return dotsFollowedByFullStopRemoved.replaceAll("\\s{2,}", " ");
    }
    
	/**
	 * Every table is looked up under clusterIds[0], so at least one cluster id is required. Kept
	 * columns are grouped by table name, and the result looks like DataModel = {'Orders'("Region"
	 * Plain Text,"Amount" Currency)}. followed by a space. Table order follows the HashMap and is
	 * not fixed.
	 */
	public static String constructDataModelForKDA(AnalyzeColumn analyzeColumn, Long[] tableIds, Long[] clusterIds, Object serviceContext, DBDetails dbDetails) {
        StringBuilder dataModelStr = new StringBuilder();
        Map<String, StringBuilder> tableColumnsMap = new HashMap<>();

        for (Long tableId : tableIds) {
            MetaDataInfo[] metaDataInfos = null;

            try {
                metaDataInfos = DataModelAPI.getAllColumnsFromTable(dbDetails, clusterIds[0], tableId, true);

                for (MetaDataInfo mdf : metaDataInfos) {
                    String tableName = mdf.getTableName();
                    String columnName = mdf.getColumnName();
                    ColumnType columnType = mdf.getColumnType();
                    Datatype scalarType = mdf.getScalarType();

                    // A column is kept when its scalar type is not in the eliminated set, and when
                    // it passes isValidColumn. Both checks must hold for a column to be kept.
                    if (!checkForScalarDataElimination(scalarType).equals(Boolean.TRUE) && isValidColumn(mdf, analyzeColumn)) {
                        String dataType = mapColumnTypeToString(columnType);
                        // Keying by table name means columns from several table ids that share a
                        // name end up in one group.
                        tableColumnsMap.putIfAbsent(tableName, new StringBuilder());
                        StringBuilder columns = tableColumnsMap.get(tableName);

                        // The comma goes in only after the first column, so a group never starts
                        // with a separator.
                        if (columns.length() > 0) {
                            columns.append(",");
                        }

                        columns.append("\"").append(columnName).append("\" ").append(dataType);
                    }
                }
            } catch (Exception e) {
                // Any lookup or filtering failure stops the whole build as an unchecked exception
                // rather than skipping that table.
                throw new RuntimeException(e);
            }
        }

        dataModelStr.append("DataModel = {");
        for (Map.Entry<String, StringBuilder> entry : tableColumnsMap.entrySet()) {
            // The buffer is longer than the prefix only after a table has been written, so the
            // first table gets no leading ", ".
            if (dataModelStr.length() > "DataModel = {".length()) {
                dataModelStr.append(", ");
            }

            dataModelStr.append("'").append(entry.getKey()).append("'")
                        .append("(")
                        .append(entry.getValue()).append(")");
        }

        dataModelStr.append("}");
        dataModelStr.append(". ");

        return dataModelStr.toString();
    }

    /**
     * Produces the readable type label shown after each column name in the schema string, and any
     * constant not listed here falls through to "Unknown Type".
     */
    private static String mapColumnTypeToString(ColumnType columnType) {
        switch (columnType) {
            case AUTO: return "Auto";
            case DURATION: return "Duration";
            case BOOLEAN: return "Boolean";
            case PERCENT: return "Percent Column";
            case GEO: return "Geo Column";
            case NUMBER: return "Number";
            case POSITIVE_NUMBER: return "Positive Number";
            case CURRENCY: return "Currency";
            case PLAIN: return "Plain Text";
            case DATE: return "Date";
            case DECIMAL_NUMBER: return "Decimal Number";
            case EMAIL: return "E-mail";
            case MULTI_LINE: return "MultiLine";
            default: return "Unknown Type";
        }
    }
    
    /**
     * Returns TRUE when the scalar type's name matches one of eight diagnostic ColumnType names.
     * Names are compared as strings because Datatype and this ColumnType are different enums, so a
     * Datatype constant named DATE matches and its column is dropped.
     */
    private static Boolean checkForScalarDataElimination(Datatype scalarDataType) {
      EnumSet<com.zoho.nlp.insights.diagnostic.dataholder.ColumnType> invalidScalarDatatype = EnumSet.of(com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.MULTI_LINE,
              com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.EMAIL, com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.URL,
              com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.GEO, com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.PERSON,
              com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.PHONE, com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.NAME,
              com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.DATE);

      boolean shouldRemove = false;
      for (com.zoho.nlp.insights.diagnostic.dataholder.ColumnType invalidType : invalidScalarDatatype) {
          if (scalarDataType.toString().equals(invalidType.toString())) {
              shouldRemove = true;
              break;
          }
      }

      return shouldRemove;
    }

    /**
     * A column survives only if it is not a primary or lookup column, is not the column being
     * analysed, is not a formula column, and is not typed DATE or BOOLEAN.
     */
    private static boolean isValidColumn(MetaDataInfo mdf, AnalyzeColumn analyzeColumn) {
        return !mdf.isPrimaryOrLookupColumn() &&
               !mdf.getColumnID().equals(analyzeColumn.getColumnID()) &&
               !mdf.getColumnProperty().equals(ColumnProperty.FORMULA_COLUMN) &&
               !mdf.getColumnType().equals(ColumnType.DATE) &&
               !mdf.getColumnType().equals(ColumnType.BOOLEAN);
    }
    
    /**
     * Collects ids from the analysed column, every measure, and every dimension. When an analysed
     * column exists, it also adds the parent and child tables allowed for its table. Both entity
     * arguments must be non-null. The two sets are deduplicated separately, so the returned arrays
     * are not aligned by index, and their order is unspecified.
     */
    public static Pair<Long[], Long[]> getTableIdsAndClusterIds(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities, DBDetails dbDetails) {
        Set<Long> tableIds = new HashSet<>();
        Set<Long> clusterIds = new HashSet<>();

        AnalyzeColumn analyzeColumn = diagnosticEntities.getAnalyzeColumn();
        if (analyzeColumn != null) {
            tableIds.add(analyzeColumn.getTableID());
            clusterIds.add(analyzeColumn.getClusterID());
        }

        InsightMeasure[] measures = reportEntities.getInsightMeasures();
        if (measures != null) {
            for (InsightMeasure measure : measures) {
                tableIds.add(measure.getTableID());
                clusterIds.add(measure.getClusterID());
            }
        }

        InsightDimension[] dimensions = reportEntities.getInsightDimensions();
        if (dimensions != null) {
            for (InsightDimension dimension : dimensions) {
                tableIds.add(dimension.getTableID());
                clusterIds.add(dimension.getClusterID());
            }
        }
        if (analyzeColumn != null) {
            MetaDataInfo[] parentAndChildTablesArr = DataModelAPI.getAllowedParentAndChildMetaDataInfo(dbDetails, analyzeColumn.getClusterID(), analyzeColumn.getTableID());
            for(MetaDataInfo mdf : parentAndChildTablesArr) {
            	tableIds.add(mdf.getTableID());
            	clusterIds.add(mdf.getClusterID());
            }
        }
        return new Pair<>(tableIds.toArray(new Long[0]), clusterIds.toArray(new Long[0]));
    }
    
    /**
     * Builds {"data": [rows...], "column_types": {column: function}}. Only DataRowWise input
     * contributes rows, so any other RAZData kind yields an empty "data" array while
     * "column_types" is still filled in.
     */
    public static JSONObject getJsonData(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, RAZData razData) {
		Map<String, String> columnNameMap = getColumnNamesAndFunctions(analyzeColumn, explainBy);
		
		List<String[]> resultantData = new ArrayList<>();
		if(razData instanceof DataRowWise) {
			DataRowWise rowWiseData = (DataRowWise) razData;
			String[][] data = rowWiseData.getData();
			for(String[] rowData: data) {
				resultantData.add(rowData);
			}
		}
		
		if(resultantData != null) {
			JSONObject jsonObject = new JSONObject();
			JSONArray dataArray = new JSONArray();

			for (String[] item: resultantData) {
			    dataArray.put(item);}
			JSONObject columnTypeObject = new JSONObject();
			
			for (Map.Entry<String, String> entry : columnNameMap.entrySet()) 
			{
			    String columnName = entry.getKey();
			    String columnType = entry.getValue();
			    columnTypeObject.put(columnName, columnType);
		    }
			
			jsonObject.put("data", dataArray);
			jsonObject.put("column_types", columnTypeObject);
			return jsonObject;
		}
		
		return null;
	}
	
	/**
	 * Dimensions are inserted before measures. If a name appears in both, LinkedHashMap keeps the
	 * dimension's position but the measure's function, because re-putting an existing key does not
	 * move it.
	 */
	private static Map<String, String> getColumnNamesAndFunctions(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy) {
		Pair<InsightMeasure[], InsightDimension[]> colIndices = DiagnosticUtil.convertToInsightMeasuresAndDimensions(analyzeColumn, explainBy);
		
		InsightMeasure[] insightMeasures = colIndices.getFirst();
		InsightDimension[] insightDimensions = colIndices.getSecond();
		
		Map<String, String> columnNameAndColumnsTypesMap = new LinkedHashMap<>();
		for(InsightDimension dimension: insightDimensions) {
			columnNameAndColumnsTypesMap.put(dimension.getColumnName(), dimension.getFunction().toString());
		}
		
		for(InsightMeasure measure: insightMeasures) {
			columnNameAndColumnsTypesMap.put(measure.getColumnName(), measure.getFunction().toString());
		}
		return columnNameAndColumnsTypesMap;
	}
}
