/*
 * Computes correlation statistics for in-memory query data in three forms: two measures over time,
 * two measures within each category value, and one measure compared across category values. Each
 * public entry point queries the data processor for aggregated values keyed by date, or by row
 * position when no date column is given. It aligns those series on the keys they all share into a
 * matrix with one row per key and one column per series. The matrix goes to the configured
 * Pearson, Spearman or Kendall implementation. Coefficients, p-values and standard errors are read
 * from the upper triangle of the result matrices and wrapped into Correlation objects.
 * Non-NLPException failures are rethrown as calculation-failed NLPExceptions.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryCorrelation;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.MeasureCorrelation;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.CEInmemoryDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.CellInfo;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterType;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.math3.linear.RealMatrix;

/**
 * Holds only final collaborators set at construction, so calls share no mutable state. Each query
 * asks ComputationUtil for its data processor configuration from meta, engine configuration, data
 * operator and cache.
 */
public class CorrelationEngine
{
    private final CEDataProcessor dataProcessor;
    private final Meta meta;
    private final CorrelationConfiguration correlationConfig;
    private final CEConfiguration cNEngineConfiguration;
    private final CEDataOperator cEDataOperator;
    private final CEInmemoryDataCache cEDataCache;
    /**
     * Used both as the least number of keys a measure series must have, before and after
     * alignment, and as the number of valid measures a pairwise correlation needs.
     */
    private final Integer minMeasures = 2;
    /**
     * A pairwise measure correlation is computed only when the aligned matrix has at least this
     * many rows; fewer yields a null result.
     */
    private final Integer minObservations = 5;
    /**
     * Row cap passed to every per-measure and per-category series query, so one series holds at
     * most this many date points.
     */
    private final Integer maxObservations = 1000;
    private static final Logger LOGGER = Logger.getLogger(CorrelationEngine.class.getName());
    /**
     * The date-period category path casts dataProcessor to CEInmemoryDataProcessor, so that path
     * needs the in-memory processor to be passed here.
     */
    public CorrelationEngine(Meta meta, CorrelationConfiguration correlationConfig, CEDataProcessor dataProcessor, CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache)
    {
        this.meta = meta;
        this.correlationConfig = correlationConfig;
        this.dataProcessor = dataProcessor;
        this.cNEngineConfiguration = cNEngineConfiguration;
        this.cEDataOperator = cEDataOperator;
        this.cEDataCache = cEDataCache;
    }    
    /**
     * Runs the configured algorithm over an observations-by-series matrix whose columns follow
     * indexVsMeasure's keys, and builds a Correlation for each cell above the diagonal, named by
     * the two columns' names. Only the Correlation from the last visited pair is returned. For the
     * two-column matrices built in this class that is the single pair (0,1). A null result means
     * the matrix had fewer than two columns.
     */
    private Correlation getCorrelation(double[][] dataMatrix, TreeMap<Integer, ComputationMeasure> indexVsMeasure) throws NLPException
    {
        Correlation correlation = null;
        try
        {
            AbstractCorrelationAlgorithm algorithm = getCorrelationAlgorithm(this.correlationConfig.getCorrelationAlgorithm(), dataMatrix);
            RealMatrix correlationMatrix = algorithm.getCorrelationMatrix();
            RealMatrix pValueMatrix = algorithm.getCorrelationPValues();
            RealMatrix standardErroRealMatrix = algorithm.getCorrelationStandardErrors();
            // The correlation matrix is square, with one row and column per input series, so its
            // column count bounds both loops.
            int corrColMatrixDim = correlationMatrix.getColumnDimension();
            for(int i = 0; i < corrColMatrixDim; i++)
            {
                String firstVal = indexVsMeasure.get(i).getColumnName();
                double[] rowMatrix = correlationMatrix.getRow(i);
                // An algorithm may return null for p-values or standard errors; the Correlation is
                // then left without those values.
                double[] pValueRow = (pValueMatrix != null) ? pValueMatrix.getRow(i) : null;
                double[] standardErrorRow = (standardErroRealMatrix != null) ? standardErroRealMatrix.getRow(i) : null;
                for(int j = 0; j < rowMatrix.length; j++)
                {
                    if(i != j)
                    {
                        // Only cells above the diagonal are read: the matrix is symmetric, and
                        // diagonal cells pair a series with itself.
                        if(i < j)
                        {
                            String secondVal = indexVsMeasure.get(j).getColumnName();
                            double currCorrVal = rowMatrix[j];
                            correlation = new Correlation(this.meta, new OngoingDateDetails(Boolean.FALSE, this.cNEngineConfiguration.isOngDateExcluded(), null ), new ComputationPair<>(firstVal, secondVal), currCorrVal);
                            if(pValueRow != null)
                            {
                                correlation.setpValue(pValueRow[j]);
                            }
                            if(standardErrorRow != null)
                            {
                                correlation.setStdError(standardErrorRow[j]);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Every failure, including a column index missing from indexVsMeasure, reaches callers
            // as the calculation-failed NLPException.
            throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e);         
        }
        return correlation;
    }
    /**
     * Keeps only measures whose aggregate, resolved from their function through SQLiteUtil, is SUM
     * or COUNT. It renumbers them densely from zero in input order, so map keys match matrix
     * column indexes. Example: one SUM measure and one measure resolving to another aggregate give
     * {0: SUM measure}. Callers treat that single entry as too few for a pair.
     */
    private TreeMap<Integer, ComputationMeasure> getValidMeasures(ComputationMeasure[] measureCols)
    {
        TreeMap<Integer, ComputationMeasure> measureMap = new TreeMap<>();
        Integer index = 0;
        for(ComputationMeasure measureCol : measureCols)
        {
            Function function = measureCol.getFunction();
            QueryFunction sqlMeaFun = SQLiteUtil.getSQLFunction(function);
            QueryFunction sqlMeaAggFun = SQLiteUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
            if(sqlMeaAggFun == QueryFunction.SUM || sqlMeaAggFun == QueryFunction.COUNT)
            {
                measureMap.put(index++, measureCol);
            }
        }
        return measureMap;
    }
    /**
     * Splits the in-memory result rows into runs of consecutive rows sharing one date label for
     * the configured period, and correlates the two measures within each run. Labels come from
     * ComputationUtil's date narration of each row in the engine's time zone. A run is stored
     * under its label only when it has at least three paired rows and fewer than limit labels are
     * already stored. The LinkedHashMap keeps labels in the order their runs close.
     */
    private Map<String,Correlation> getCategoryCorrelationForDateFunction(TreeMap<Integer, ComputationMeasure> indexVsMeasure, ComputationDimension dateDimension, CorrelationConfiguration.Period period, Integer limit) throws Exception
    {
        List<QueryColumn> selectCols = new ArrayList<>();
        LinkedHashMap<String,Correlation> categoryCorrelationMap = new LinkedHashMap<>();
        Function computationDateFunction = ComputationUtil.toComputationDateFunction(period);
        com.zoho.nlp.function.Function dateFunction = ComputationUtil.toDateFunction(period);
        QueryColumn dateColumn = new QueryColumn(dateDimension, QueryFunction.ACTUAL);
        for(Map.Entry<Integer,ComputationMeasure> entry : indexVsMeasure.entrySet())
        {
            ComputationMeasure measureCol = entry.getValue();
            // Each measure is requested through its SUM-based aggregate, whatever its own
            // function. Only the first two select columns are used below.
            QueryColumn measQueryColumn = new QueryColumn(measureCol, SQLiteUtil.getAggMeasureFunction(measureCol, QueryFunction.SUM));
            selectCols.add(measQueryColumn);
        }
        // The explicit date-function query exists only on the in-memory processor, so this path
        // requires that concrete type; any other processor fails the cast.
        CEInmemoryDataProcessor inmemoryDataProcessor = (CEInmemoryDataProcessor) this.dataProcessor;
        // Fewer than two valid measures leaves nothing to pair, and an empty map is returned.
        if(selectCols.size() >= 2)
        {
            QueryData queryData = inmemoryDataProcessor.getExplicitDateFunctionCorrelation(selectCols.get(0), selectCols.get(1), dateColumn, ComputationUtil.getDataProcessorConfig(this.meta,this.cNEngineConfiguration,this.cEDataOperator, this.cEDataCache), computationDateFunction);
            QueryRowData[] qr = queryData.getSQLRowData();
            
            LinkedList<Double> measure1Data = new LinkedList<>();
            LinkedList<Double> measure2Data = new LinkedList<>();
            String enumValue = null;
            Correlation correlation;
            String category = null;
            for(int i=0,eleMax=qr.length;i<eleMax;i++)
            {
                // Marks the final row, so the open run is closed there even though no later row
                // with a different label follows it.
                Boolean lastData = i == (qr.length - 1) ? Boolean.TRUE:Boolean.FALSE;
                QueryRowData queryRowData = qr[i];
                enumValue = ComputationUtil.getDateNarrationForCategoryCorrelation(queryRowData,dateFunction,computationDateFunction, this.cNEngineConfiguration.getTimeZone());
                // Starts a run: either the very first row, or the row re-read after the previous
                // run was closed.
                if(category == null)
                {
                    category = enumValue;
                    addMeasureData(measure1Data, measure2Data, queryRowData, selectCols);
                }
                else if(category.equals(enumValue) && !lastData)
                {
                    // Same label as the open run and more rows follow, so the row joins the run.
                    addMeasureData(measure1Data, measure2Data, queryRowData, selectCols);
                }
                else if(!categoryCorrelationMap.containsKey(enumValue))
                {
                    // When the last row belongs to the run being closed, it is added before the
                    // matrix is built.
                    if(lastData && category.equals(enumValue))
                    {
                        addMeasureData(measure1Data, measure2Data, queryRowData, selectCols);
                    }
                    // Reached when the label changes or on the last row, and only if the row's
                    // label is not yet a key. A row whose label is already stored falls through
                    // every branch and is passed over, leaving the open run as it was.
                    double[][] dataMatrix = convertListIntoDataMatrix(measure1Data, measure2Data);
                    // At least three paired rows are needed. Example: a run of two rows gives a
                    // 2x2 matrix and is dropped without a correlation.
                    if(dataMatrix.length > 2)
                    {
                        correlation = this.getCorrelation(dataMatrix, indexVsMeasure);
                        // Once limit labels are stored, later runs are still correlated but no
                        // longer kept.
                        if(categoryCorrelationMap.size() < limit)
                        {
                            categoryCorrelationMap.put(category,correlation);
                        }
                    }
                    // Stepping i back makes the loop re-read the row that ended the run as the
                    // first row of a fresh run, with empty lists. Example: labels A,A,A,B,B. At
                    // the first B the three-row A run is stored and i returns to that B. The B run
                    // ends on the last row with only two rows, so it is dropped. When the last row
                    // carries a new label, the previous run is closed and that row forms no run of
                    // its own.
                    if(!lastData)
                    {
                        i--;
                        category = null;
                        measure1Data = new LinkedList<>();
                        measure2Data = new LinkedList<>();
                    }
                }
            }
        }
        return categoryCorrelationMap;
    }
    /**
     * Appends the row's values of the first two select columns as one pair, only when both are
     * non-null. This keeps the two lists the same length, with index i in each referring to the
     * same row. Values are parsed with Double.valueOf, so a non-numeric cell throws
     * NumberFormatException.
     */
    private void addMeasureData(LinkedList<Double> measure1Data, LinkedList<Double> measure2Data, QueryRowData queryRowData, List<QueryColumn> selectCols)
    {
        if(queryRowData.getData(selectCols.get(0).getDBAliasColName()).getValue() != null && queryRowData.getData(selectCols.get(1).getDBAliasColName()).getValue() != null)
        {
            measure1Data.add(Double.valueOf(queryRowData.getData(selectCols.get(0).getDBAliasColName()).getValue()));
            measure2Data.add(Double.valueOf(queryRowData.getData(selectCols.get(1).getDBAliasColName()).getValue()));
        }
    }
    /**
     * Builds an n-by-2 matrix with the first list in column 0 and the second in column 1, one row
     * per collected pair. If the lengths differed, the matrix would keep the first list's row
     * count and stay all zeros. addMeasureData always adds to both lists together.
     */
    private double[][] convertListIntoDataMatrix(LinkedList<Double> measure1Data, LinkedList<Double> measure2Data)
    {
        int size = measure1Data.size();
        double[][] dataMatrix = new double[size][2];
        if(measure1Data.size() == measure2Data.size()){
            for(int i=0,len=size;i<len;i++) {
                dataMatrix[i][0] = measure1Data.get(i);
                dataMatrix[i][1] = measure2Data.get(i);
            }
        }
        return dataMatrix;
    }    
    /**
     * Builds the matrix for pairwise measure correlation with one query per measure. Each query
     * returns the measure's value per raw date, or per row position without a date dimension. It
     * can be restricted to rows where criteriaDimension equals filterValue. Series are aligned on
     * the keys every measure shares, sorted ascending: rows are shared keys and columns are
     * measure indexes. A 0x0 matrix signals too little data, either any series with fewer than two
     * keys or fewer than two shared keys.
     */
    private double[][] getDataMatrix(TreeMap<Integer, ComputationMeasure> indexVsMeasure, ComputationDimension dateDimension, ComputationDimension criteriaDimension, String filterValue) throws Exception
    {
        Map<ComputationMeasure, TreeMap<Double,Double>> colVsDateVsVal = new HashMap<>();
        QueryColumn rawDateQueryColumn = null;
        QueryColumn[] groupByColumns = null;
        if(dateDimension != null)
        {
            rawDateQueryColumn = new QueryColumn(dateDimension, QueryFunction.ACTUAL);
            groupByColumns    = new QueryColumn[]{rawDateQueryColumn};
        }  
        List<FilterColumn> whereFilterColumns = null;
        // The filter applies only when both a criteria column and a value are given. A date
        // criteria column is compared through its date grouping functions, any other column on its
        // raw value.
        if(criteriaDimension != null && filterValue != null)
        {
            FilterColumn<String> filterColumn = null;
            if(criteriaDimension.getColumnType() == ColumnType.DATE)
            {
                QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(criteriaDimension, QueryFunction.ACTUAL);
                filterColumn = new FilterColumn<>(criteriaDimension, FilterType.EQUAL, dateFuns);
            }
            else
            {
                filterColumn = new FilterColumn<>(criteriaDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
            }
            whereFilterColumns = new ArrayList<>();
            filterColumn.addFilterData(filterValue);
            whereFilterColumns.add(filterColumn);
        }
        for(Map.Entry<Integer,ComputationMeasure> entry : indexVsMeasure.entrySet())
        {
            TreeMap<Double,Double> dateVsMeasureVal = new TreeMap<>();
            List<QueryColumn> selectCols = new ArrayList<>();
            ComputationMeasure measureCol = entry.getValue();
            QueryColumn measQueryColumn = null;
            // Measures with the ACTUAL function are requested through the ACTUAL-based aggregate,
            // all others through the SUM-based one.
            if(measureCol.getFunction() == Function.ACTUAL)
            {
                measQueryColumn = new QueryColumn(measureCol, SQLiteUtil.getAggMeasureFunction(measureCol, QueryFunction.ACTUAL));
            }
            else{
                measQueryColumn = new QueryColumn(measureCol, SQLiteUtil.getAggMeasureFunction(measureCol, QueryFunction.SUM));
            }
            selectCols.add(measQueryColumn);
            InmemoryDataProcessorConfig dataProcessorConfig = null;
            if(rawDateQueryColumn != null)
            {
                selectCols.add(rawDateQueryColumn);
            }
            dataProcessorConfig  = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache);
            QueryData queryData = null;
            if(whereFilterColumns != null)
            {
                queryData = this.dataProcessor.getQueryData(selectCols.toArray(new QueryColumn[selectCols.size()]), groupByColumns, 2, Sort.DESCENDING, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, maxObservations, ComputationUtil.getDataProcessorConfig(this.meta,this.cNEngineConfiguration,this.cEDataOperator, this.cEDataCache));
            }
            else
            {
                queryData = this.dataProcessor.getQueryData(selectCols.toArray(new QueryColumn[selectCols.size()]), groupByColumns, 2, Sort.DESCENDING, null, null, maxObservations, ComputationUtil.getDataProcessorConfig(this.meta,this.cNEngineConfiguration,this.cEDataOperator, this.cEDataCache));
            }
            // Rows are walked from last to first. If a date key repeats, put replaces the earlier
            // value, so the value from the earliest row in result order is kept.
            QueryRowData[] qr = queryData.getSQLRowData();
            for(int i=qr.length - 1;i>=0;i--)
            {
                QueryRowData queryRowData = qr[i];
                Double date = null;
                // With a date dimension, a row whose date cell is null is dropped, and date cells
                // must parse as numbers to serve as keys.
                if(dateDimension != null)
                {
                    String dateCellInfo = queryRowData.getData(rawDateQueryColumn.getDBAliasColName()).getValue();
                    if(dateCellInfo != null)
                    {
                        date = Double.valueOf(dateCellInfo);
                    }
                }
                String measCellInfo = queryRowData.getData(measQueryColumn.getDBAliasColName()).getValue();
                if(measCellInfo != null)
                {
                    Double measure = Double.valueOf(measCellInfo);
                    if(date != null)
                    {
                        dateVsMeasureVal.put(date, measure);
                    }
                    else if(dateDimension == null)
                    {
                        // Without a date dimension, the row position becomes the key, so series
                        // are aligned by position in their own query result. Example: three rows
                        // give keys 0.0, 1.0 and 2.0 in every series.
                        dateVsMeasureVal.put(Double.parseDouble(String.valueOf(i)), measure);
                    }
                }
                
            }
            colVsDateVsVal.put(measureCol, dateVsMeasureVal);
            // Returns as soon as one measure has fewer than two keys; later measures are not
            // queried.
            if(dateVsMeasureVal.keySet().size() < this.minMeasures)
            {
                return new double[0][0];
            }
        }
        // Example: measure A has keys {1,2,3} and B has {2,3,4}. The shared keys {2,3} give a 2x2
        // matrix with rows for 2 and 3.
        Double[] bestOrderedKeys = getBestIntersectingKeySet(colVsDateVsVal);
        if(bestOrderedKeys.length < this.minMeasures)
        {
            return new double[0][0];
        }
        // Columns follow indexVsMeasure's keys 0..n-1, which getValidMeasures keeps dense. Each
        // shared key is present in every series, so each get below finds a value.
        double[][] dataMatrix = new double[bestOrderedKeys.length][indexVsMeasure.size()];
        for(int index = 0; index<indexVsMeasure.size(); index++)
        {
            ComputationMeasure  measure = indexVsMeasure.get(index);
            Map<Double, Double> dateVsMeasure = colVsDateVsVal.get(measure);
            for(int i=0;i<bestOrderedKeys.length;i++)
            {
                dataMatrix[i][index] = dateVsMeasure.get(bestOrderedKeys[i]);
            }
        }
        return dataMatrix;
    }
    /**
     * Seeds a TreeSet from the first series visited and keeps only keys present in each other
     * series. The TreeSet returns keys in ascending order whatever the HashMap's iteration order.
     * An empty input map gives an empty array.
     */
    private Double[] getBestIntersectingKeySet(Map<ComputationMeasure, TreeMap<Double,Double>> colVsDateVsVal)
    {
        TreeSet<Double> bestTreeSet = null;
        for(Map.Entry<ComputationMeasure, TreeMap<Double,Double>> entry : colVsDateVsVal.entrySet())
        {
            ComputationMeasure key = entry.getKey();
            TreeMap<Double, Double> value = entry.getValue();
            Set<Double> dateSet = value.keySet();
            if(bestTreeSet == null)
            {
                bestTreeSet = new TreeSet<>();
                bestTreeSet.addAll(dateSet);
            }
            else
            {
                bestTreeSet.retainAll(dateSet);
            }
        }
        if(bestTreeSet != null)
        {
            return bestTreeSet.toArray(new Double[bestTreeSet.size()]);
        }
        else
        {
            return new Double[0];
        }
    }
    /**
     * Maps the configured algorithm to its implementation, each built over the same observations
     * matrix; any other constant gives null.
     */
    private AbstractCorrelationAlgorithm getCorrelationAlgorithm(CorrelationAlgorithm correlationAlgorithm, double[][] data)
    {
        switch(correlationAlgorithm)
        {
            case PEARSONS:
                return new PearsonsCorrelationImpl(data);
            case SPEARMANS:
                return new SpearmansCorrelationImpl(data);
            case KENDALLS:
                return new KendallsCorrelationImpl(data);
            default:
                return null;
        }
    }
    /**
     * Lists the category column's grouped values with a count of date values per group. Nulls are
     * excluded in the query and the result is capped at limitCriteria rows. Values are numbered
     * from 0 in result order. A cell that is null or reads "NULL" in any case is skipped without
     * taking an index, so the indexes stay dense for use as matrix column numbers.
     */
    private Map<Integer,String> getCriteriaValues(ComputationDimension nonDateDimension, ComputationDimension dateDimension, Integer limitCriteria ) throws Exception
    {
        Map<Integer,String> indexVsCatval = new HashMap<>();
        QueryColumn nonDateQueryColumn = null;
        // A date category column is grouped through its date grouping functions, so its values
        // come back in grouped form. Later filters compare through the same functions.
        if(nonDateDimension.getColumnType() == ColumnType.DATE)
        {
            QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(nonDateDimension, QueryFunction.ACTUAL);
            nonDateQueryColumn = new QueryColumn(nonDateDimension, dateFuns);
        }
        else
        {
            nonDateQueryColumn = new QueryColumn(nonDateDimension, QueryFunction.ACTUAL);
        }
        QueryColumn timePoints = new QueryColumn(dateDimension, QueryFunction.COUNT);
        List<QueryColumn> selColumns = new ArrayList<>();
        selColumns.add(nonDateQueryColumn);
        selColumns.add(timePoints);
        List<QueryColumn> groupByCols = new ArrayList<>();
        groupByCols.add(nonDateQueryColumn);
        List<FilterColumn> whereFilters = new ArrayList<>();
        FilterColumn<String> criteriaNotNull = new FilterColumn<>(nonDateDimension, FilterType.NOT_NULL, QueryFunction.ACTUAL);
        whereFilters.add(criteriaNotNull);
        QueryData queryData = this.dataProcessor.getQueryData(selColumns.toArray(new QueryColumn[selColumns.size()]), groupByCols.toArray(new QueryColumn[groupByCols.size()]), 2, Sort.DESCENDING, whereFilters.toArray(new FilterColumn[whereFilters.size()]), null, limitCriteria, ComputationUtil.getDataProcessorConfig(this.meta,this.cNEngineConfiguration,this.cEDataOperator, this.cEDataCache));
        QueryRowData[] queryRowData = queryData.getSQLRowData();
        if(queryRowData != null)
        {
            Integer index = 0;
            for(QueryRowData row : queryRowData)
            {
                CellInfo cellInfo = row.getData(nonDateQueryColumn.getDBAliasColName());
                String catValue = cellInfo.getValue();
                if(catValue != null && !catValue.equalsIgnoreCase("NULL"))
                {
                    indexVsCatval.put(index++, catValue);
                }
            }
        }
        return indexVsCatval;
    }
    /**
     * Runs one query per category value, filtered to that value. Each query returns the measure's
     * SUM-based aggregate per raw date, capped at maxObservations rows. Only categories with at
     * least six distinct dates are kept. The others are absent from the returned map but keep
     * their index in indexVsCatVal.
     */
    private Map<String,TreeMap<Double,Double>> getCatVsDateVsMeasureVal(ComputationMeasure computationMeasure, ComputationDimension criteriaDimension, ComputationDimension dateDimension, Map<Integer,String> indexVsCatVal) throws Exception
    {
        Map<String, TreeMap<Double,Double>> catVsDateVsMeasureVal = new HashMap<>();
        QueryColumn measQueryColumn = new QueryColumn(computationMeasure, SQLiteUtil.getAggMeasureFunction(computationMeasure, QueryFunction.SUM));
        QueryColumn rawDateQueryColumn = new QueryColumn(dateDimension, QueryFunction.ACTUAL);
        QueryColumn[] selectColumns = {measQueryColumn, rawDateQueryColumn};
        QueryColumn[] groupByColumns = {rawDateQueryColumn};
        for(String filterValue : indexVsCatVal.values())
        {
            TreeMap<Double,Double> dateVsMeasureVal = new TreeMap<>();
            FilterColumn<String> filterColumn = null;
            if(criteriaDimension.getColumnType() == ColumnType.DATE)
            {
                QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(criteriaDimension, QueryFunction.ACTUAL);
                filterColumn = new FilterColumn<>(criteriaDimension, FilterType.EQUAL, dateFuns);
            }
            else
            {
                filterColumn = new FilterColumn<>(criteriaDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
            }
            filterColumn.addFilterData(filterValue);
            List<FilterColumn> whereFilterColumns = new ArrayList<>();
            whereFilterColumns.add(filterColumn);
            QueryData queryData = this.dataProcessor.getQueryData(selectColumns, groupByColumns, 2, Sort.DESCENDING, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, this.maxObservations,ComputationUtil.getDataProcessorConfig(this.meta,this.cNEngineConfiguration,this.cEDataOperator, this.cEDataCache));
            QueryRowData[] qr = queryData.getSQLRowData();
            // As in the measure path, rows are read from last to first, and rows missing a date or
            // a value are skipped.
            for(int i=qr.length - 1;i>=0;i--)
            {
                QueryRowData queryRowData = qr[i];
                String dateCellInfo = queryRowData.getData(rawDateQueryColumn.getDBAliasColName()).getValue();
                String measCellInfo = queryRowData.getData(measQueryColumn.getDBAliasColName()).getValue();
                if(dateCellInfo != null && measCellInfo != null)
                {
                    Double date = Double.valueOf(dateCellInfo);
                    Double measure = Double.valueOf(measCellInfo);
                    dateVsMeasureVal.put(date, measure);
                }
            }
            // Example: a category with values on five dates is left out entirely.
            if(dateVsMeasureVal.keySet().size() < 6)
            {
                continue;
            }
            catVsDateVsMeasureVal.put(filterValue, dateVsMeasureVal);
        }
        return catVsDateVsMeasureVal;
    }
    /**
     * Aligns the kept category series on their shared dates in ascending order. Rows are dates and
     * columns are category indexes from indexVsCatVal. Fewer than six shared dates gives a 0x0
     * matrix. A category missing from catVsDateVsMeasureVal keeps its column, which stays all
     * zeros because Java zero-fills new arrays.
     */
    private double[][] getDataMatrix(Map<String,TreeMap<Double,Double>> catVsDateVsMeasureVal, Map<Integer,String> indexVsCatVal) throws Exception
    {
        // Only kept categories take part in the intersection, so dropped categories never shrink
        // the shared date set.
        Double[] bestOrderedKeys = getBestIntersectingKeySetCat(catVsDateVsMeasureVal);
        if(bestOrderedKeys.length < 6)
        {
            return new double[0][0];
        }
        double[][] dataMatrix = new double[bestOrderedKeys.length][indexVsCatVal.size()];
        for(int index = 0; index<indexVsCatVal.size(); index++)
        {
            String catVal = indexVsCatVal.get(index);
            Map<Double, Double> dateVsMeasure = catVsDateVsMeasureVal.get(catVal);
            if(dateVsMeasure != null)
            {
                for(int i=0;i<bestOrderedKeys.length;i++)
                {
                    dataMatrix[i][index] = dateVsMeasure.get(bestOrderedKeys[i]);
                }
            }
        }
        return dataMatrix;
    }
    /**
     * Same intersection as getBestIntersectingKeySet, for series keyed by category value:
     * ascending shared keys, or an empty array for an empty map.
     */
    private Double[] getBestIntersectingKeySetCat(Map<String,TreeMap<Double,Double>> catVsDateVsMeasureVal)
    {
        TreeSet<Double> bestTreeSet = null;
        for(Map.Entry<String, TreeMap<Double,Double>> entry : catVsDateVsMeasureVal.entrySet())
        {
            String key = entry.getKey();
            TreeMap<Double, Double> value = entry.getValue();
            Set<Double> dateSet = value.keySet();
            if(bestTreeSet == null)
            {
                bestTreeSet = new TreeSet<>();
                bestTreeSet.addAll(dateSet);
            }
            else
            {
                bestTreeSet.retainAll(dateSet);
            }
        }
        if(bestTreeSet != null)
        {
            return bestTreeSet.toArray(new Double[bestTreeSet.size()]);
        }
        else
        {
            return new Double[0];
        }
    }
    /**
     * Returns the date column's grouped values in query order and skips null cells. An
     * NLPException from the processor passes through unchanged; any other exception is wrapped as
     * a calculation failure.
     */
    private List<String> getDates(ComputationDimension dateCol) throws NLPException
    {
        List<String> orderedDates = new LinkedList<>();
        try
        {
            QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol, QueryFunction.ACTUAL);        
            QueryColumn dateQueryColumn = new QueryColumn(dateCol, dateFuns);
            QueryColumn[] selectColumns = {dateQueryColumn};
            QueryColumn[] groupByCols = {dateQueryColumn};
            QueryData queryData = this.dataProcessor.getQueryData(selectColumns, groupByCols, 1, Sort.ASCENDING, null, null, null,ComputationUtil.getDataProcessorConfig(this.meta,this.cNEngineConfiguration,this.cEDataOperator, this.cEDataCache));
            QueryRowData[] qr = queryData.getSQLRowData();
            for(QueryRowData queryRowData : qr)
            {
                String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
                if(dateCellInfo != null)
                {
                    orderedDates.add(dateCellInfo);
                }
            }
            return orderedDates;
        }
        catch(NLPException ne)
        {
            throw ne;
        }
        catch(Exception ex)
        {
            throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, ex);
        }
    }
    /**
     * Correlates two measures over time. It first gathers chart data points for each measure,
     * grouped by the date column's grouping functions. That step runs only with a date column, and
     * its failures are logged rather than thrown, leaving the list partial or empty. It then keeps
     * the SUM and COUNT measures and builds the raw-date-aligned matrix. It correlates only when
     * both measures are valid and at least five shared rows exist, and otherwise returns null.
     */
    public Correlation getCorrelation(ComputationPair<ComputationMeasure,ComputationMeasure> measures, ComputationDimension dateCol) throws NLPException, Exception
    {
        LOGGER.log(Level.INFO, "Correlation Engine : getCorrelation() call");
        Correlation correlation = null;
        try
        {
            ComputationMeasure[] measureCols = {measures.getFirst(),measures.getSecond()};
            List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
            try
            {
                for(ComputationMeasure measure:measureCols)
                {
                    QueryColumn measQueryColumn  = null;
                    if(measure.getFunction() == Function.ACTUAL)
                    {
                        measQueryColumn = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.ACTUAL));
                    }
                    else
                    {
                        measQueryColumn = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
                    }
                    QueryColumn[] selectColumns1 = null ;
                    QueryColumn[] groupByColumns = null;
                    QueryColumn dateQueryColumn = null;
                    if(dateCol != null)
                    {
                        QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol, QueryFunction.ACTUAL); 
                        dateQueryColumn = new QueryColumn(dateCol, dateFuns);
                        selectColumns1 = new QueryColumn[]{dateQueryColumn, measQueryColumn} ;
                        groupByColumns = new QueryColumn[]{dateQueryColumn};

                    }
                    else
                    {
                        selectColumns1 = new QueryColumn[]{measQueryColumn} ;
                    }
                    // Date formatting is switched off for the data-points query only. The matrix
                    // queries below request their configuration separately.
                    final com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(this.meta,this.cNEngineConfiguration,this.cEDataOperator, this.cEDataCache);
                    dataProcessorConfig.setFormatDateColumn(false);
                    if(dateQueryColumn != null)
                    {
                        // This query has no row cap, unlike the matrix queries, which are limited
                        // to maxObservations rows per measure.
                        QueryData allData = this.dataProcessor.getQueryData(selectColumns1, groupByColumns, 1, Sort.ASCENDING, null, null, null,dataProcessorConfig);
                        ComputationColumn[] dataPointsCols = {dateCol,measure};
                        List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQueryColumn, dateQueryColumn, this.cNEngineConfiguration);
                        dataPointsList.add(new ComputationPair<>(dataPointsCols, dataPointsVals));
                    }
                }
            }
            catch (Exception e)
            {
                LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
            }
            if(measureCols.length == this.minMeasures)
            {
                TreeMap<Integer, ComputationMeasure> indexVsMeasure = getValidMeasures(measureCols);
                // No criteria filter is given here, so every row of the data contributes.
                double[][] dataMatrix = getDataMatrix(indexVsMeasure, dateCol, null, null);
                LOGGER.log(Level.INFO, "Correlation Engine : dataMatrix construction successful");
                // Example: four shared dates give a 4x2 matrix and the method returns null; five
                // or more are correlated.
                if(indexVsMeasure.size() >= this.minMeasures && dataMatrix.length >= this.minObservations)
                {
                    correlation = getCorrelation(dataMatrix, indexVsMeasure);
                    // The data points gathered above are attached even when that step stopped
                    // partway.
                    correlation.setDataPoints(dataPointsList);
                }
            }
            return correlation;
        }
        catch(NLPException ne)
        {
            throw ne;
        }
        catch(Exception e)
        {
            throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e);         
        }
    }
    /**
     * Correlates the two measures separately within each category. Without explicit category
     * values, or when the category column is a date, categories are date-period labels from the
     * configured period, grouped into runs. Otherwise each listed value filters nonDateDimension
     * and gets its own aligned matrix. Categories with fewer than three aligned rows are left out,
     * and the result wraps whatever map remains, possibly empty.
     */
    public CategoryCorrelation getCategoryCorrelation(ComputationPair<ComputationMeasure,ComputationMeasure> measures, ComputationDimension dateDimension, ComputationDimension nonDateDimension, CategoryConfiguration categoryConfiguration) throws Exception
    {
        LOGGER.log(Level.INFO, "Correlation Engine : getCategoryCorrelation() call");
        CategoryCorrelation categoryCorrelation = null; 
        Map<String,Correlation> categoryCorrelationMap = new HashMap<>();
        try
        {
            ComputationMeasure[] measureCols = {measures.getFirst(), measures.getSecond()};
            TreeMap<Integer, ComputationMeasure> indexVsMeasure = getValidMeasures(measureCols);
            String[] categoryValues = categoryConfiguration.getCategoryValues();
            ColumnType columnType = null;
            if(categoryConfiguration.getCategoryDimension() != null)
            {
                columnType = categoryConfiguration.getCategoryDimension().getColumnType();
            }
            // A null category dimension leaves columnType null, so only the presence of category
            // values picks the path.
            if(categoryValues == null || (columnType != null && columnType.equals(ColumnType.DATE)))
            {
                Integer categoryLimit = categoryConfiguration.getLimit();
                categoryCorrelationMap = getCategoryCorrelationForDateFunction(indexVsMeasure, dateDimension, this.correlationConfig.getPeriod(), categoryLimit);
            }
            else
            {
                for(String enumVal : categoryValues)
                {
                    Correlation correlation;
                    double[][] dataMatrix = getDataMatrix(indexVsMeasure, dateDimension, nonDateDimension, enumVal);
                    // Each listed value needs at least three aligned rows, fewer than the five
                    // required by the pairwise method.
                    if(dataMatrix.length > 2)
                    {
                        LOGGER.log(Level.INFO, "Correlation Engine : dataMatrix construction successful");
                        correlation = getCorrelation(dataMatrix, indexVsMeasure);
                        categoryCorrelationMap.put(enumVal, correlation);
                    }
                }
            }
            categoryCorrelation = new CategoryCorrelation(this.meta, new OngoingDateDetails(Boolean.FALSE, this.cNEngineConfiguration.isOngDateExcluded(), null ), categoryCorrelationMap);
            return categoryCorrelation;
        }
        catch(NLPException ne)
        {
            throw ne;
        }
        catch(Exception e)
        {
            throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e);         
        }
    }
    /**
     * Correlates one measure between values of nonDateDimension, using each value's series over
     * raw dates as a matrix column. Without a focused value, every pair of categories is reported
     * with data points. With one, only pairs of the focused category with each other category are
     * reported, without data points. Returns null when fewer than two category values exist or the
     * kept categories share fewer than six dates.
     */
    public MeasureCorrelation getMeasureCorrelation(ComputationMeasure measure, ComputationDimension dateDimension, ComputationDimension nonDateDimension, CategoryConfiguration categoryConfiguration) throws Exception
    {
        LOGGER.log(Level.INFO, "Correlation Engine : getMeasureCorrelation() call");
        MeasureCorrelation measureCorrelation = null;
        String focusedValue=null;
        if(categoryConfiguration!=null)
            focusedValue = categoryConfiguration.getFocusedCriteria();
        List<Correlation>                          correlationList    = null;
        Map<ComputationMeasure, List<Correlation>> correlationMap     = null;
        // Five categories are requested unless a configuration supplies its own limit.
        int limitCriteria = 5;
        if(categoryConfiguration!=null)
        {
            limitCriteria = categoryConfiguration.getLimit();
        }
        try
        {
            Map<Integer,String> indexVSCatVal = getCriteriaValues(nonDateDimension, dateDimension,limitCriteria );
            // A focused value missing from the fetched categories is appended under the next free
            // index, so it still gets a matrix column. Example: {0:A, 1:B} plus focus C gives
            // {0:A, 1:B, 2:C}.
            if(focusedValue!=null && !indexVSCatVal.containsValue(focusedValue))
            {
                indexVSCatVal.put(indexVSCatVal.size(),focusedValue);
            }
            // Pairing needs at least two category values.
            if(indexVSCatVal.keySet().size()<2)
            {
                return null;
            }
            Map<String,TreeMap<Double,Double>> catVsDateVsMeasureVal = getCatVsDateVsMeasureVal(measure, nonDateDimension, dateDimension, indexVSCatVal);
            double[][] dataMatrix = getDataMatrix(catVsDateVsMeasureVal, indexVSCatVal);
            LOGGER.log(Level.INFO, "Correlation Engine : dataMatrix construction successful");
            // getDataMatrix returns a 0x0 matrix below six shared dates, so this is where too few
            // shared dates ends in null.
            if(dataMatrix.length < 5)
            {
                return null;
            }
            correlationList = new ArrayList<>();
            correlationMap  = new HashMap<>();
            // Matrix columns are category indexes, so row and column i of each result matrix refer
            // to indexVSCatVal.get(i).
            AbstractCorrelationAlgorithm algo = getCorrelationAlgorithm(correlationConfig.getCorrelationAlgorithm(), dataMatrix);
            RealMatrix corrMatrix = algo.getCorrelationMatrix();
            RealMatrix pValueMatrix = algo.getCorrelationPValues();
            RealMatrix standardErroRealMatrix = algo.getCorrelationStandardErrors();
            int corrColMatrixDim = corrMatrix.getColumnDimension();
            ComputationColumn[] dataPointsCols = {dateDimension, measure};
            if(focusedValue==null)
            {
                for(int i = 0; i < corrColMatrixDim; i++)
                {
                    double[] rowMatrix = corrMatrix.getRow(i);
                    double[] pValueRow = (pValueMatrix != null) ? pValueMatrix.getRow(i) : null;
                    double[] standardErrorRow = (standardErroRealMatrix != null) ? standardErroRealMatrix.getRow(i) : null;
                    String firstVal = indexVSCatVal.get(i);
                    for(int j = 0; j < rowMatrix.length; j++)
                    {
                        if(i != j)
                        {
                            if(i < j)
                            {
                                String secondVal = indexVSCatVal.get(j);
                                double currCorrVal = rowMatrix[j];
                                // Each pair gets its own list holding both categories' full dated
                                // series, not only the dates they share.
                                List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
                                Correlation correlation = new Correlation(this.meta, new OngoingDateDetails(Boolean.FALSE, this.cNEngineConfiguration.isOngDateExcluded(), null ), new ComputationPair<>(firstVal, secondVal), currCorrVal);
                                // A failure while building data points is logged, and the pair is
                                // still reported with its coefficient.
                                try
                                {
                                    List<List<Object[]>> listOfListOfObjectArrayFirstVal = getDataPointsVals(firstVal, catVsDateVsMeasureVal);
                                    List<List<Object[]>> listOfListOfObjectArraySecondVal = getDataPointsVals(secondVal, catVsDateVsMeasureVal);
                                    dataPointsList.add(new ComputationPair<>(dataPointsCols, listOfListOfObjectArrayFirstVal));
                                    dataPointsList.add(new ComputationPair<>(dataPointsCols, listOfListOfObjectArraySecondVal));
                                    correlation.setDataPoints(dataPointsList);
                                }
                                catch (Exception e)
                                {
                                    LOGGER.log(Level.INFO, "Exception while computing data points for Category Correlation", e);
                                }
                                if(pValueRow != null)
                                {
                                    correlation.setpValue(pValueRow[j]);
                                }
                                if(standardErrorRow != null)
                                {
                                    correlation.setStdError(standardErrorRow[j]);
                                }
                                correlationList.add(correlation);
                            }
                        }
                    }
                }
            }
            else
            {
                // The focused value's index selects one correlation row, and each other column j
                // pairs it with category j. Example: a focus at index 2 of three categories yields
                // the pairs (C,A) and (C,B).
                int key = getKeyFromValue(indexVSCatVal,focusedValue);
                double[] rowMatrix = corrMatrix.getRow(key);
                double[] pValueRow = (pValueMatrix != null) ? pValueMatrix.getRow(key) : null;
                double[] standardErrorRow = (standardErroRealMatrix != null) ? standardErroRealMatrix.getRow(key) : null;
                String firstVal = indexVSCatVal.get(key);
                for(int j = 0; j < rowMatrix.length; j++)
                {
                    if(key != j)
                    {
                        String secondVal = indexVSCatVal.get(j);
                        double currCorrVal = rowMatrix[j];
                        Correlation correlation = new Correlation(this.meta, new OngoingDateDetails(Boolean.FALSE, this.cNEngineConfiguration.isOngDateExcluded(), null ), new ComputationPair<>(firstVal, secondVal), currCorrVal);
                        if(pValueRow != null)
                        {
                            correlation.setpValue(pValueRow[j]);
                        }
                        if(standardErrorRow != null)
                        {
                            correlation.setStdError(standardErrorRow[j]);
                        }
                        correlationList.add(correlation);
                    }
                }
            }
            // The result map holds a single entry keyed by the measure.
            correlationMap.put(measure, correlationList);
            measureCorrelation = new MeasureCorrelation(this.meta, new OngoingDateDetails(Boolean.FALSE, this.cNEngineConfiguration.isOngDateExcluded(), null), correlationMap);
        }
        catch(NLPException ne)
        {
            throw ne;
        }
        catch(Exception e)
        {
            throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e);         
        }
        return measureCorrelation;
    }
    /**
     * Scans the entries and returns the key of the first one whose value equals the given value,
     * or null when none matches. With duplicate values, the map's iteration order decides which
     * key is returned.
     */
    public static <K, V> K getKeyFromValue(Map<K, V> map, V value)
    {
        for (Map.Entry<K, V> entry : map.entrySet()) 
        {
            if (entry.getValue().equals(value)) 
            {
                return entry.getKey();
            }
        }
        return null; // Value not found in the map
    }
    /**
     * Turns a category's date-to-value series into [date, value] arrays in ascending date order,
     * held as the only inner list of the returned list. A null or unknown category yields one
     * empty inner list rather than an empty outer list.
     */
    private static List<List<Object[]>> getDataPointsVals(String value, Map<String, TreeMap<Double, Double>> catVsDateVsMeaVal)
    {
        List<List<Object[]>> listOfListOfObjectArray = new ArrayList<>();
        List<Object[]> listOfObjectArray = new ArrayList<>();
        if(value != null && catVsDateVsMeaVal.containsKey(value))
        {
            TreeMap<Double, Double> treeMap = catVsDateVsMeaVal.get(value);
            for(Map.Entry<Double, Double> map: treeMap.entrySet())
            {
                Object[] objects =
                        {
                                map.getKey(), map.getValue()
                        };
                listOfObjectArray.add(objects);
            }
        }
        listOfListOfObjectArray.add(listOfObjectArray);
        return listOfListOfObjectArray;
    }
}
