/*
 * Fits a no-intercept linear least-squares regression of one aggregated measure against several
 * other aggregated measures, with each measure aggregated per value of a date dimension.
 * getCoeffForBestFitLine builds the select list (dependent measure first, then the independents,
 * then the date), groups by the date through the data processor, parses each result row into
 * doubles, packs them into a matrix and a vector, and passes them to the OLS fitter. The helpers
 * filter measures by aggregate type and read the distinct date values in ascending order. Every
 * query takes the same meta, configuration, operator and cache through
 * ComputationUtil.getDataProcessorConfig.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zlabs.ml.algo.regression.ols.FitRegressionModel;
import com.zlabs.ml.algo.regression.ols.OLSRegressionParameters;
import com.zlabs.ml.algo.regression.ols.QueryResult;
import com.zlabs.ml.wrapper.exception.MLException;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

public class RegressionEngine {
    private final CEDataProcessor dataProcessor;
    private final Meta meta;
	private final CEConfiguration cNEngineConfiguration;
	private final CEDataOperator cEDataOperator;
	private final CEInmemoryDataCache cEDataCache;
	private final Integer minMeasures = 2;
	private final Integer minObservations = 5;
	private final Integer maxObservations = 1000;
	private static final Logger LOGGER = Logger.getLogger(CorrelationEngine.class.getName());

    public RegressionEngine(Meta meta, CEDataProcessor dataProcessor, CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache) {
        this.meta = meta;
        this.dataProcessor = dataProcessor;
		this.cNEngineConfiguration = cNEngineConfiguration;
        this.cEDataOperator = cEDataOperator;
        this.cEDataCache = cEDataCache;
    }

	/**
	 * Returns the fitted coefficients for one regression that has one observation per date group.
	 * Matrix column j is filled from independentCols[j], so the coefficients are read in
	 * independentCols order.
	 */
	public  double[] getCoeffForBestFitLine(ComputationMeasure dependentCol, ComputationMeasure[] independentCols, ComputationDimension dateDimension) throws NLPException, MLException {
        //Data queries
        List<QueryColumn> queryColList = new ArrayList<>();

        ComputationMeasure xMeasure =  dependentCol;
        // The aggregate comes from the measure's own function, first mapped by getSQLFunction and
        // then by getAggMeasureFunction; the same two steps are applied to the independents and
        // the date.
        QueryFunction xMeaAggFun = SQLiteUtil.getAggMeasureFunction(xMeasure, SQLiteUtil.getSQLFunction(xMeasure.getFunction()));
        QueryColumn xQueryCol = new QueryColumn(xMeasure, xMeaAggFun);
        queryColList.add(xQueryCol);

        List<QueryColumn> indQueryColList = new ArrayList<>();
        for(ComputationMeasure computationMeasure : independentCols){
            QueryFunction yMeaAggFun = SQLiteUtil.getAggMeasureFunction(computationMeasure, SQLiteUtil.getSQLFunction(computationMeasure.getFunction()));
            QueryColumn yQueryCol = new QueryColumn(computationMeasure, yMeaAggFun);
            queryColList.add(yQueryCol);
            // Independents are also kept in their own list, so the row parsing below reads them in
            // the same order as independentCols without having to skip the dependent or date
            // columns.
            indQueryColList.add(yQueryCol);

        }

        QueryFunction dateSQLFun = SQLiteUtil.getAggMeasureFunction(dateDimension, SQLiteUtil.getSQLFunction(dateDimension.getFunction()));
        QueryColumn dateQueryCol = new QueryColumn(dateDimension, dateSQLFun);
        // The date column is both selected and grouped by, so each result row is one date bucket
        // and every measure value in it is that bucket's aggregate.
        queryColList.add(dateQueryCol);


        // Group the aggregated measures by the date column
        List<QueryColumn> groupByQueryCol = new ArrayList<>();
        groupByQueryCol.add(dateQueryCol);

        QueryColumn[] selectColumns = queryColList.toArray(new QueryColumn[queryColList.size()]);
        QueryColumn[] groupByCols = groupByQueryCol.toArray(new QueryColumn[groupByQueryCol.size()]);

        SQLiteUtil.getDispColVSQueryCol(selectColumns);

        List<FilterColumn> whereFilterColumns = new ArrayList<>();
        QueryData dependentColMeasureData = null;
        try {
            // No filters, sort or limit are passed, so every date group is used. Any failure,
            // including an NLPException, is rethrown wrapped in a RuntimeException.
            dependentColMeasureData = dataProcessor
                    .getQueryData(selectColumns, groupByCols, null, null, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        QueryRowData[] qr = dependentColMeasureData.getSQLRowData();

        //collect independent and dependent column values from the query result
        List<Double> independentColVals = new ArrayList<>();
        List<Double[]> independentColRowWiseVals = new ArrayList<>();
        List<Double> depMeasVals = new ArrayList<>();

        for(int i=0;i<qr.length;i++){
            QueryRowData queryRowData = qr[i];

            // A value that is not numeric makes parseDouble throw NumberFormatException and aborts
            // the whole fit.
            depMeasVals.add(Double.parseDouble(queryRowData.getData(xQueryCol.getDBAliasColName()).getValue()));
            for(QueryColumn indMeasCol : indQueryColList){
                independentColVals.add(Double.parseDouble(queryRowData.getData(indMeasCol.getDBAliasColName()).getValue()));
            }
            independentColRowWiseVals.add(independentColVals.toArray(new Double[independentColVals.size()]));
            // The buffer is reused for every row; toArray copies its contents before clear, so
            // rows already stored keep their values.
            independentColVals.clear();
        }

        
        //Converting 2D ArrayList to Double Array
        //x-array
        int numRows = independentColRowWiseVals.size(); // Number of rows
        // When the query returns no rows, get(0) throws IndexOutOfBoundsException before any
        // fitting happens.
        int numCols = independentColRowWiseVals.get(0).length; // Number of columns (assuming all rows have the same length)

        double[][] independentColRows = new double[numRows][numCols];

        // Copy elements from 2D ArrayList to 2D double array
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numCols; j++) {
                independentColRows[i][j] = independentColRowWiseVals.get(i)[j].doubleValue();
            }
        }

        //y-array
        double[] depColRows = new double[depMeasVals.size()];
        for(int i=0; i<depMeasVals.size();i++) {
            depColRows[i] = depMeasVals.get(i).doubleValue();
        }


        FitRegressionModel fitRegressionModel = new FitRegressionModel();
        OLSRegressionParameters params = new OLSRegressionParameters();
        // With no intercept, the line passes through the origin; for one independent column the
        // coefficient is the sum of xy divided by the sum of x squared, e.g. rows
        // (1,2),(2,4),(3,6) give 28/14 = 2.
        params.setRegressionModel(OLSRegressionParameters.RegressionModel.LINEAR).setNoIntercept(true);
        QueryResult queryData = fitRegressionModel.fit(depColRows, independentColRows, params);
        return queryData.getCoefficients();
    }


    /**
     * Keeps only measures whose aggregate resolves to SUM or COUNT. Keys count up from 0 over the
     * kept measures only, so [AVG a, SUM b, COUNT c] gives {0:b, 1:c}; a key is a position in the
     * filtered list, not in measureCols.
     */
    private TreeMap<Integer, ComputationMeasure> getValidMeasures(ComputationMeasure[] measureCols) {
        TreeMap<Integer, ComputationMeasure> measureMap = new TreeMap<>();
        Integer index = 0;
        for(ComputationMeasure measureCol : measureCols){
            Function function = measureCol.getFunction();
            QueryFunction sqlMeaFun = SQLiteUtil.getSQLFunction(function);
            QueryFunction sqlMeaAggFun = SQLiteUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
            if(sqlMeaAggFun == QueryFunction.SUM || sqlMeaAggFun == QueryFunction.COUNT) {
                measureMap.put(index++, measureCol);
            }
        }
        return measureMap;
    }

    private List<String> getDates(ComputationDimension dateCol) throws NLPException {
        List<String> orderedDates = new LinkedList<>();
        try {
            // Date grouping functions are derived with ACTUAL as the base function, and the same
            // column is used to select, group and read back the value.
            QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol,  QueryFunction.ACTUAL);
            QueryColumn dateQueryColumn = new QueryColumn(dateCol, dateFuns);
            QueryColumn[] selectColumns = { dateQueryColumn };
            QueryColumn[] groupByCols = { dateQueryColumn };

            // Results are requested in ascending order, so the list is built oldest first, as the
            // name orderedDates suggests.
            QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols, 1 , Sort.ASCENDING, null, null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
            QueryRowData[] qr = queryData.getSQLRowData();
            for(QueryRowData queryRowData : qr){
                String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
                // Rows whose date cell holds null are skipped, so the list can be shorter than the
                // number of groups.
                if(dateCellInfo != null){
                    orderedDates.add(dateCellInfo);
                }
            }
            return orderedDates;

        }
        catch (NLPException ne){
            // An NLPException propagates unchanged, and any other exception is wrapped with
            // COMPUTATION_ENGINE_CALCULATION_FAILED, so callers only have to handle NLPException.
            throw ne;
        }
        catch (Exception ex){
            throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, ex);
        }
    }


    /**
     * Scans entries in the map's iteration order and returns the first key whose value equals the
     * argument; for a TreeMap that is the lowest matching key, e.g. {0:b, 1:c} with c gives 1. A
     * null stored value makes equals throw NullPointerException, and a null return means no match.
     */
    public static <K, V> K getKeyFromValue(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null; // Return null if value is not found
    }

}
