package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterType;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Builds row-wise data for one date, or a date range, grouped by the non-date dimensions and the
 * date, with the measures summed.
 */
public class DataPreLoadEngine {

    private final Meta meta;
    private final CEDataProcessor dataProcessor;
    private final CEConfiguration cNEngineConfiguration;
    private final CEDataOperator cEDataOperator;
    private final CEInmemoryDataCache cEDataCache;
    private static final Logger LOGGER = Logger.getLogger(ConcentrationEngine.class.getName());

    public DataPreLoadEngine(Meta meta, CEDataProcessor dataProcessor, CEConfiguration cNEngineConfiguration,
                             CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache) {
        this.meta = meta;
        this.dataProcessor = dataProcessor;
        this.cNEngineConfiguration = cNEngineConfiguration;
        this.cEDataOperator = cEDataOperator;
        this.cEDataCache = cEDataCache;

    }

    /**
     * This method retrieves data from the data store using the specified
     * parameters and returns the result as a data row wise object.
     *
     * @param measureActual       An array of ComputationMeasure objects representing the
     *                            measures to be included in the query result.
     * @param categoryDimension   An array of ComputationDimension objects representing the
     *                            dimensions or categories to be included in the query result.
     * @param targetDate          A String representing the target date for the query result.
     * @param comparatorDate      A String representing the comparator date for the query
     *                            result.
     * @param isOthersData        A Boolean flag indicating whether the "Others" categories
     *                            should be excluded from the query result.
     * @param getTarget           A Boolean flag indicating whether the target date data is
     *                            fetched instead of the comparator date data.
     * @param isDataDrilledDown   A Boolean flag indicating whether the data is filtered on the
     *                            range between the comparator and target dates instead of a single date.
     * @return Returns a data row wise object containing the result of the query.
     * @throws Exception if the query fails
     */
    public RAZData getORQueryFromInputConstruct(ComputationMeasure[] measureActual,
                                                ComputationDimension[] categoryDimension, String targetDate, String comparatorDate, Boolean isOthersData, Boolean getTarget, Boolean isDataDrilledDown) throws Exception {

        // The order of select columns sets the order of values in each output row: date first,
        // then each category, then each measure.
        List<QueryColumn> selectCols = new ArrayList<>();
        DataRowWise dataRowWise = new DataRowWise();

        ComputationPair<ComputationDimension[], ComputationDimension[]> pair = ComputationUtil
                .getDateAndNonDateDims(categoryDimension);

        List<FilterColumn> whereTargetDateFilters = new ArrayList<>();

        List<FilterColumn> whereComparatorDateFilters = new ArrayList<>();

        // add date column
        QueryColumn dateDim = new QueryColumn(pair.getFirst()[0], QueryFunction.DATE);
        selectCols.add(dateDim);

        // add category columns
        List<QueryColumn> groupByCols = new ArrayList<>();
        for (ComputationDimension computationDimension : pair.getSecond()) {
            QueryColumn catDim;
            catDim = new QueryColumn(computationDimension, QueryFunction.ACTUAL);
            selectCols.add(catDim);
            groupByCols.add(catDim);
            // Rows whose category value is the "Others (<column>)" label are left out. The same
            // filter object is added to both lists, but only whereTargetDateFilters is ever sent
            // to a query.
            if(isOthersData) {
                FilterColumn<String> catFilter = new FilterColumn<>(computationDimension, FilterType.NOT_EQUAL, QueryFunction.ACTUAL);
                catFilter.addFilterData("Others (" + computationDimension.getColumnName() + ")");
                whereTargetDateFilters.add(catFilter);
                whereComparatorDateFilters.add(catFilter);
            }
        }

        // add measure columns
        for (ComputationMeasure measAct : measureActual) {
            QueryColumn measCol = new QueryColumn(measAct, QueryFunction.SUM);
            selectCols.add(measCol);
        }

        // The date is grouped after the categories, giving one row per category combination per
        // date.
        groupByCols.add(dateDim);

        // apply date filters
        QueryData queryData = null;
        // The date filters compare on the same grouping functions used for date grouping, so the
        // filter values must be in that grouped form.
        QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(pair.getFirst()[0], QueryFunction.ACTUAL);
        // The target range is (comparatorDate, targetDate], while the comparator range below is
        // [comparatorDate, targetDate). The two ranges split at the two dates without overlapping.
        if (getTarget) {
            if(isDataDrilledDown) {
                FilterColumn<String> catFilter = new FilterColumn<>(pair.getFirst()[0], FilterType.LESS_THAN_OR_EQUAL, dateFuns);
                catFilter.addFilterData(targetDate);

                FilterColumn<String> catFilter1 = new FilterColumn<>(pair.getFirst()[0], FilterType.GREATER_THAN, dateFuns);
                catFilter1.addFilterData(comparatorDate);

                whereTargetDateFilters.add(catFilter);
                whereTargetDateFilters.add(catFilter1);
            } else {
                FilterColumn<String> catFilter = new FilterColumn<>(pair.getFirst()[0], FilterType.EQUAL, dateFuns);
                catFilter.addFilterData(targetDate);
                whereTargetDateFilters.add(catFilter);
            }
            QueryData targetData = dataProcessor.getQueryData(selectCols.toArray(new QueryColumn[selectCols.size()]),
                    groupByCols.toArray(new QueryColumn[groupByCols.size()]), 2, Sort.DESCENDING,
                    whereTargetDateFilters.toArray(new FilterColumn[0]), null,null,
                    ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
            queryData = targetData;
            QueryRowData[] qr = queryData.getSQLRowData();
            for (QueryRowData queryRowData : qr) {
                List<String> strings = new ArrayList<>();
                for (QueryColumn selectCol : selectCols) {
                    // Each value is read by the column's DB alias, in selectCols order, so row
                    // arrays line up with the select list.
                    strings.add(queryRowData.getData(selectCol.getDBAliasColName()).getValue());
                }
                dataRowWise.addData(strings.toArray(new String[0]));
            }
        } else {
            if(isDataDrilledDown) {
                FilterColumn<String> catFilter = new FilterColumn<>(pair.getFirst()[0], FilterType.GREATER_THAN_OR_EQUAL, dateFuns);
                catFilter.addFilterData(comparatorDate);

                FilterColumn<String> catFilter1 = new FilterColumn<>(pair.getFirst()[0], FilterType.LESS_THAN, dateFuns);
                catFilter1.addFilterData(targetDate);

                // The comparator branch also fills whereTargetDateFilters, because that is the
                // list passed to the query.
                whereTargetDateFilters.add(catFilter);
                whereTargetDateFilters.add(catFilter1);
            } else {
                FilterColumn<String> catFilter = new FilterColumn<>(pair.getFirst()[0], FilterType.EQUAL, dateFuns);
                catFilter.addFilterData(comparatorDate);
                whereTargetDateFilters.add(catFilter);
            }
            QueryData targetData = dataProcessor.getQueryData(selectCols.toArray(new QueryColumn[selectCols.size()]),
                    groupByCols.toArray(new QueryColumn[groupByCols.size()]), 2, Sort.DESCENDING,
                    whereTargetDateFilters.toArray(new FilterColumn[0]), null,null,
                    ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
            queryData = targetData;
            QueryRowData[] qr = queryData.getSQLRowData();
            for (QueryRowData queryRowData : qr) {
                List<String> strings = new ArrayList<>();
                for (QueryColumn selectCol : selectCols) {
                    strings.add(queryRowData.getData(selectCol.getDBAliasColName()).getValue());
                }
                dataRowWise.addData(strings.toArray(new String[0]));
            }
        }
        return dataRowWise;
    }

}
