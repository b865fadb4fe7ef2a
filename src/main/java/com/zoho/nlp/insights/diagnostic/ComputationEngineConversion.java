/*
 * Translates the NLP insight layer's column descriptors (AnalyzeColumn, ExplainByColumn,
 * DiagnosticCriteria, InsightColumn) into the computation engine's measure, dimension and criteria
 * objects. Each converter copies cluster, table and column ids and names unchanged, then maps the
 * column type, function, window function and criteria type through four reverse lookups over the
 * ComputationColumnUtil maps. Each lookup returns null on null input or when nothing matches. The
 * pair builders sort columns into measures or dimensions by whether the column type is in
 * InsightFinderUtil.getMeasureColumnTypes(), and getDateAndNonDateDimIndeces then splits the
 * converted dimensions by DATE type. The class holds no state and every method is static.
 */
package com.zoho.nlp.insights.diagnostic;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.WindowFunction;
import com.zoho.nlp.computationengine.data.WindowFunctionHolder;
import com.zoho.nlp.computationengine.helper.ComputationColumnUtil;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByColumn;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stateless helper; callers use the static methods directly, and the only shared data are the
 * lookup maps read from ComputationColumnUtil.
 */
public class ComputationEngineConversion {
    /**
     * Returns null for a null column. A function with no mapping stays null in the measure; unlike
     * convertExplainByColumnsToMeasuresDimensions, this method supplies no SUM default.
     */
    public static ComputationMeasure convertAnalyzeColumnToComputatoinMeasure(AnalyzeColumn analyzeColumn) {
        if (analyzeColumn != null) {
            Long clusterId = analyzeColumn.getClusterID();
            Long tableID = analyzeColumn.getTableID();
            Long columnId = analyzeColumn.getColumnID();
            String tableName = analyzeColumn.getTableName();
            String columnName = analyzeColumn.getColumnName();
            ColumnType columnType = analyzeColumn.getColumnType(); 
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType = getComputationColumnType(columnType); 
            Function function = analyzeColumn.getFunction(); 
            com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function);
            WindowFunctionHolder windowFunctionHolder = null;
            // A window function is attached only when the holder and its type are both set.
            // Otherwise the measure gets a null holder; the base dimension index is copied as is.
            if (analyzeColumn.getWindowFunctionHolder() != null && analyzeColumn.getWindowFunctionHolder().getWindowFunctionType() != null) {
                WindowFunction windowFunction = getComputationColumnWindowFunction(analyzeColumn.getWindowFunctionHolder().getWindowFunctionType());
                Integer baseIndex = analyzeColumn.getWindowFunctionHolder().getBaseDimension();
                windowFunctionHolder = new WindowFunctionHolder(windowFunction, baseIndex);
            }
            // The format is passed through from the analyze column without conversion.
            return new ComputationMeasure(clusterId, tableID, columnId, tableName, columnName, computationColumnType, computationFunction, windowFunctionHolder, analyzeColumn.getFormat());
        }
        return null;
    }

    /**
     * Returns null for null input. Otherwise it builds a dimension that carries the id, name and
     * type mapping but no window function.
     */
    public static ComputationDimension convertExplainColToComputationDim(ExplainByColumn explainByColum) {
        if (explainByColum != null) {
            Long clusterId = explainByColum.getClusterID();
            Long tableID = explainByColum.getTableID();
            Long columnId = explainByColum.getColumnID();
            String tableName = explainByColum.getTableName();
            String columnName = explainByColum.getColumnName();
            ColumnType columnType = explainByColum.getColumnType(); 
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType = getComputationColumnType(columnType); 
            // This overwrites the caller's object, so any function set on it earlier is lost, and
            // every dimension built here carries the mapping of ACTUAL.
            explainByColum.setFunction(Function.ACTUAL);
            com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(explainByColum.getFunction());
            return new ComputationDimension(clusterId, tableID, columnId, tableName, columnName, computationColumnType, computationFunction);
        }
        return null;
    }
    
    /**
     * Converts one filter and keeps its standard criteria, include/exclude flag and raw value
     * array as given. Only the column type, criteria type and function are translated.
     */
    public static ComputationCriteria convertDiagnosticCriteriaToComputationCriteria(DiagnosticCriteria diagnosticCriteria) {
        if (diagnosticCriteria != null) {
            Long clusterId = diagnosticCriteria.getClusterID();
            Long tableID = diagnosticCriteria.getTableID();
            Long columnId = diagnosticCriteria.getColumnID();
            String tableName = diagnosticCriteria.getTableName();
            String columnName = diagnosticCriteria.getColumnName();
            ColumnType columnType = diagnosticCriteria.getColumnType(); 
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType = getComputationColumnType(columnType);
            CriteriaType criteriaType = diagnosticCriteria.getCriteriaType();
            // Resolves to the CriteriaType overload of getComputationColumnType, because Java
            // picks the overload from the argument's static type.
            com.zoho.nlp.computationengine.data.CriteriaType computationColumnType2 = getComputationColumnType(criteriaType);
            StandardCriteria stdCriteria = diagnosticCriteria.getStandardCriteria();
            boolean isCriteriaIncluded = diagnosticCriteria.isCriteriaIncluded();
            String[] criteriaValues = diagnosticCriteria.getCriteriaValues();
            Function function = diagnosticCriteria.getFunction(); 
            com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function);
            
            ComputationCriteria computationCriteria = new ComputationCriteria(clusterId, tableID, columnId, tableName, columnName, computationColumnType, computationFunction, computationColumnType2, stdCriteria, isCriteriaIncluded, criteriaValues);
            // The Zia flag is copied onto the built criteria through its setter, after
            // construction.
            computationCriteria.setZiaCriteria(diagnosticCriteria.isZiaCriteria());
            return computationCriteria;
        }
        return null;
    }

    /**
     * Both a null array and an empty array give null, not an empty array. A null element becomes a
     * null slot, so positions line up with the input; for example, [c1, null, c2] gives [cc1,
     * null, cc2].
     */
    public static ComputationCriteria[] convertDiagnosticCriteriaToComputationCriteria(DiagnosticCriteria[] insightCriterias) {
        if (insightCriterias != null && insightCriterias.length > 0 ) {
            List<ComputationCriteria> criteriaList = new ArrayList<>();
            for (DiagnosticCriteria criteria : insightCriterias) {
                criteriaList.add(convertDiagnosticCriteriaToComputationCriteria(criteria));
            }
            return criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
        }
        return null;
    }
    
    /**
     * Reverse lookup: the map is keyed by the engine type and holds the NLP type as its value, so
     * each entry is scanned until a value equals colType. If two keys shared one value, the map's
     * iteration order would decide which key is returned.
     */
    public static com.zoho.nlp.computationengine.data.ColumnType getComputationColumnType(ColumnType colType) {
        if (colType != null) {
            for (Map.Entry<com.zoho.nlp.computationengine.data.ColumnType, ColumnType> col : ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.entrySet() ) {
                if (col.getValue().equals(colType)) {
                    return col.getKey();
                }
            }
        }
        return null;
    }
    
    /**
     * Same reverse scan as the column-type lookup, over the function map. A null or unmapped
     * function gives null.
     */
    public static com.zoho.nlp.computationengine.data.Function getComputationColumnFunction(Function function) {
        if (function != null) {
            for (Map.Entry<com.zoho.nlp.computationengine.data.Function, Function> func : ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.entrySet() ) {
                if (func.getValue().equals(function)) {
                    return func.getKey();
                }
            }
        }
        return null;
    }
    
    /**
     * Reverse scan over the window-function map, from the NLP window function type to the engine's
     * WindowFunction.
     */
    public static WindowFunction getComputationColumnWindowFunction(com.zoho.nlp.function.WindowFunction function) {
        if (function != null) {
            for (Map.Entry<WindowFunction,com.zoho.nlp.function.WindowFunction> func : ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.entrySet() ) {
                if (func.getValue().equals(function)) {
                    return func.getKey();
                }
            }
        }
        return null;
    }
    
    /**
     * Overload of getComputationColumnType for criteria types. It does the same reverse scan over
     * the criteria-type map.
     */
    public static com.zoho.nlp.computationengine.data.CriteriaType getComputationColumnType(CriteriaType type) {
        if (type != null) {
            for (Map.Entry<com.zoho.nlp.computationengine.data.CriteriaType, CriteriaType> val : ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.entrySet() ) {
                if (val.getValue().equals(type)) {
                    return val.getKey();
                }
            }
            
        }
        return null;
    }
    
    
    /**
     * Method to convert InsightColumn's to ComputationData.
     * @param causalFactors array of InsightColumns.
     * @param dbDetails used to look up each column's meta data.
     * @return Pair<ComputationMeasure[],ComputationDimension[]> 
     */
    public static Pair<ComputationMeasure[],ComputationDimension[]>  convertCausalColumnsToMeasuresDimensions(InsightColumn[] causalFactors , DBDetails dbDetails){
        // causalFactors must be non-null. Each column lands in exactly one of the two lists, in
        // input order, so an empty input gives two empty arrays.
        List<ComputationMeasure> causalMeasures = new ArrayList<ComputationMeasure>();
        List<ComputationDimension> causalDimensions = new ArrayList<>();
        for (InsightColumn column : causalFactors) {
            Long clusterID = column.getClusterID();
            Long tableID = column.getTableID();
            Long columnID = column.getColumnID();
            String tableName = column.getTableName();
            String columnName = column.getColumnName();
            ColumnType columnType = column.getColumnType();
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType = getComputationColumnType(columnType); 
            WindowFunctionHolder windowFunctionHolder = null;
            // Metadata is fetched once per column from dbDetails. The default function comes from
            // there, not from the InsightColumn.
            MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, clusterID, tableID, columnID);
            // Column types in the measure set become measures using the scalar measure function,
            // with no window function. All other types, including a null type, become dimensions
            // using the scalar dimension function.
            if (InsightFinderUtil.getMeasureColumnTypes().contains(columnType)) {
                Function function = metaDataInfo.getScalarMeasureFunction(); 
                com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function);
                ComputationMeasure measures = new ComputationMeasure(clusterID, tableID, columnID, tableName, columnName, computationColumnType, computationFunction, windowFunctionHolder,column.getFormat());
                causalMeasures.add(measures);
            } else {
                Function function = metaDataInfo.getScalarDimensionFunction(); 
                com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function);
                ComputationDimension dimensions = new ComputationDimension(clusterID, tableID, columnID, tableName, columnName, computationColumnType, computationFunction);
                causalDimensions.add(dimensions);
            }
        }
        // Both arrays are always non-null, though either may be empty.
        return new Pair<>(causalMeasures.toArray(new ComputationMeasure[causalMeasures.size()]),causalDimensions.toArray(new ComputationDimension[causalDimensions.size()]));
    }
    
        /**
     * Method to convert AnalyzeColumn's and ExplainColumn's to ComputationData
     * @param analyzeColumn As ComputationMeasure.
     * @param explainByColumns As ComputationDimensions,ComputationMeasures.
     * @return Pair<ComputationMeasure[],ComputationDimension[]> 
     */
    public static Pair<ComputationMeasure[],ComputationDimension[]>  convertExplainByColumnsToMeasuresDimensions(AnalyzeColumn analyzeColumn, ExplainByColumn[] explainByColumns){
        // When analyzeColumn is non-null it becomes measure index 0, ahead of the explain-by
        // measures. explainByColumns must be non-null.
        List<ComputationMeasure> causalMeasures = new ArrayList<ComputationMeasure>();
        List<ComputationDimension> causalDimensions = new ArrayList<>();
        if (analyzeColumn != null) {
            Long clusterId = analyzeColumn.getClusterID();
            Long tableID = analyzeColumn.getTableID();
            Long columnId = analyzeColumn.getColumnID();
            String tableName = analyzeColumn.getTableName();
            String columnName = analyzeColumn.getColumnName();
            ColumnType columnType = analyzeColumn.getColumnType(); 
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType = getComputationColumnType(columnType); 
            Function function = analyzeColumn.getFunction(); 
            // The analyze column defaults to SUM when no function is set, whatever its column
            // type.
            if (function == null) {
                function = Function.SUM;
            }
            com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function); 
            WindowFunctionHolder windowFunctionHolder = null;
            // Copies the window function as convertAnalyzeColumnToComputatoinMeasure does.
            if (analyzeColumn.getWindowFunctionHolder() != null && analyzeColumn.getWindowFunctionHolder().getWindowFunctionType() != null) {
                WindowFunction windowFunction = getComputationColumnWindowFunction(analyzeColumn.getWindowFunctionHolder().getWindowFunctionType());
                Integer baseIndex = analyzeColumn.getWindowFunctionHolder().getBaseDimension();
                windowFunctionHolder = new WindowFunctionHolder(windowFunction, baseIndex);
            }
            ComputationMeasure computationMeasure = new ComputationMeasure(clusterId, tableID, columnId, tableName, columnName, computationColumnType, computationFunction, windowFunctionHolder,analyzeColumn.getFormat());
            causalMeasures.add(computationMeasure);
        }
        // Example: with a non-null analyze column A, an explain-by M whose type is a measure type
        // and whose function is null, and a non-measure D also without a function, the result is
        // measures [A, M(SUM)] and dimensions [D(ACTUAL)].
        for (ExplainByColumn column : explainByColumns ) {
            Long clusterID = column.getClusterID();
            Long tableID = column.getTableID();
            Long columnID = column.getColumnID();
            String tableName = column.getTableName();
            String columnName = column.getColumnName();
            ColumnType columnType = column.getColumnType();
            Function function = column.getFunction(); 
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType = getComputationColumnType(columnType); 
            WindowFunctionHolder windowFunctionHolder = null;
            // The holder is built for every column, but only the measure branch below passes it
            // on.
            if (column.getWindowFunctionHolder() != null && column.getWindowFunctionHolder().getWindowFunctionType() != null) {
                WindowFunction windowFunction = getComputationColumnWindowFunction(column.getWindowFunctionHolder().getWindowFunctionType());
                Integer baseIndex = column.getWindowFunctionHolder().getBaseDimension();
                windowFunctionHolder = new WindowFunctionHolder(windowFunction, baseIndex);
            }
            // A column with a measure type becomes a measure and defaults to SUM. Any other type
            // becomes a dimension and defaults to ACTUAL. A function that is already set is kept
            // in both cases.
            if (InsightFinderUtil.getMeasureColumnTypes().contains(columnType)) {
                if (function == null) {
                    function = Function.SUM;
                }
                com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function);
                ComputationMeasure measures = new ComputationMeasure(clusterID, tableID, columnID, tableName, columnName, computationColumnType, computationFunction, windowFunctionHolder,column.getFormat());
                causalMeasures.add(measures);
            } else {
                if (function == null) {
                    function = Function.ACTUAL;
                }
                com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function);
                ComputationDimension dimensions = new ComputationDimension(clusterID, tableID, columnID, tableName, columnName, computationColumnType,computationFunction);
                causalDimensions.add(dimensions);
            }
        }
        // Both arrays are non-null. Measures keep the order analyze column first, then explain-by
        // measures in input order.
        return new Pair<>(causalMeasures.toArray(new ComputationMeasure[causalMeasures.size()]),causalDimensions.toArray(new ComputationDimension[causalDimensions.size()]));
    }
    
    
    /**
     * Returns the dimension objects themselves, not their positions: the first array holds the
     * DATE dimensions and the second holds all others. A null input gives two empty arrays.
     */
    public static  Pair<ComputationDimension[], ComputationDimension[]> getDateAndNonDateDimIndeces(ComputationDimension[]dimensions) {
        List<ComputationDimension> dateCols = new LinkedList<>();
        List<ComputationDimension> nonDateCols = new LinkedList<>();
        if (dimensions != null) {
          for(int i=0; i<dimensions.length; i++) {
            ComputationDimension insightDimension = dimensions[i];
            com.zoho.nlp.computationengine.data.ColumnType columnType = insightDimension.getColumnType();
            // A dimension with a null column type goes into neither array. For example, [d1 DATE,
            // d2 null type, d3 other type] gives ([d1], [d3]).
            if (columnType != null ) {
              if(columnType ==  com.zoho.nlp.computationengine.data.ColumnType.DATE) {
                dateCols.add(insightDimension);
              }else {
                nonDateCols.add(insightDimension);
              } 
            } 
          }
        }
        // Input order is kept within each array.
        return new Pair<ComputationDimension[], ComputationDimension[]> (dateCols.toArray(new ComputationDimension[dateCols.size()]),nonDateCols.toArray(new ComputationDimension[nonDateCols.size()]));
  }

}
