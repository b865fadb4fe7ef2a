/*
 * Computes a measure's aggregate over the rows chosen by the meta criteria, either as one total or
 * as one total per category value. Each result can carry a date span: the earliest and latest date
 * group that has data. Every query is built from QueryColumn and FilterColumn objects made by
 * SQLiteUtil and run through dataProcessor with a config from ComputationUtil. In each case the
 * code reads a single result row, parses the cell as a double, and wraps it in Aggregate or
 * CategoryAggregate with ongoing-date details. All collaborators are final fields set in the
 * constructor and shared by every call.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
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
import com.zoho.nlp.computationengine.helper.ComputationColumnUtil;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.Numeric;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SumEngine {


  /**
   * meta supplies the measures and criteria, and cNEngineConfiguration supplies the child-table
   * and ongoing-date flags.
   */
  private final Meta meta;
  private final CEDataProcessor dataProcessor;
  private final CEConfiguration cNEngineConfiguration;
  private final CEDataOperator cEDataOperator;
  private final CEInmemoryDataCache cEDataCache;
  private final DBDetails dBDetails;
  private final Object serviceContext;

  private static final Logger LOGGER =
      Logger.getLogger(SumEngine.class.getName());

  public SumEngine(Meta meta, CEDataProcessor dataProcessor,
      CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator,
      CEInmemoryDataCache cEDataCache, DBDetails dBDetails,
      Object serviceContext) {
    this.meta = meta;
    this.dataProcessor = dataProcessor;
    this.cNEngineConfiguration = cNEngineConfiguration;
    this.cEDataOperator = cEDataOperator;
    this.cEDataCache = cEDataCache;
    this.dBDetails = dBDetails;
    this.serviceContext = serviceContext;

  }

  /**
   * Applies the measure's own aggregate function, mapped through getSQLFunction, with no grouping
   * or filters. Returns the value of the single result row as a Double. Returns null when there is
   * not exactly one row or when no cell parses as a Numeric.
   */
  private Double getSum(ComputationMeasure measureCol)
      throws NLPException {
    LOGGER.log(Level.INFO, "Sum Engine : getSum() call");


    List<QueryColumn> queryColList = new ArrayList<>();

    QueryFunction sqlMeaAggFun =
        SQLiteUtil.getAggMeasureFunction(measureCol, SQLiteUtil
            .getSQLFunction(measureCol.getFunction()));

    // The same column object is later passed to getNumericVal, so the cell is read according to
    // this column.
    QueryColumn queryColAvg = new QueryColumn(measureCol, sqlMeaAggFun);
    queryColList.add(queryColAvg);

    QueryColumn[] selectColumns =
        queryColList.toArray(new QueryColumn[queryColList.size()]);

    // Maps each display name to its query column; the display name is the key used to find the
    // cell in the result row.
    Map<String, QueryColumn> dispColVSQueryColumn =
        SQLiteUtil.getDispColVSQueryCol(selectColumns);

    QueryData queryData = null;
    try {
      // When child tables are involved, the data comes from cEDataOperator instead, using every
      // meta measure, no dimensions and the meta criteria, and is then converted into QueryData.
      if (cNEngineConfiguration != null
          && cNEngineConfiguration.isChildTableInvolved()) {
        RAZData razData =
            cEDataOperator.getDataIfChildTableInvolved(meta.getMeasures(),
                new ComputationDimension[] {}, meta.getCriteria(), dBDetails,
                serviceContext, cEDataCache);

        queryData =
            ComputationColumnUtil.convertRAZDataToQueryData(
                meta.getMeasures(), new ComputationDimension[] {},
                meta.getCriteria(), razData);
      } else {

        // With every other query part null, this is a plain ungrouped aggregate over the
        // configured data.
        queryData =
            dataProcessor.getQueryData(selectColumns, null, null, null, null,
                null, null, ComputationUtil.getDataProcessorConfig(meta,
                    cNEngineConfiguration, cEDataOperator, cEDataCache));
      }
    } catch (NLPException ne) {
      throw ne;
    } catch (Exception e) {
      throw new NLPException(
          ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED,
          e);
    }
    LOGGER.log(Level.INFO, "Sum Engine - getSum(): queryData successful");
    QueryRowData[] rowDataArr = queryData.getSQLRowData();
    // An ungrouped aggregate is expected to give one row; zero rows, several rows or a null array
    // all fall through to null.
    if (rowDataArr != null && rowDataArr.length == 1) {
      QueryRowData rowData = rowDataArr[0];
      Iterator iterator = dispColVSQueryColumn.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, QueryColumn> entry =
            (Map.Entry<String, QueryColumn>) iterator.next();

        String dispCol = entry.getKey();
        QueryColumn queryCol = entry.getValue();
        CellInfo cellInfo = rowData.getData(dispCol);
        String aggValStr = cellInfo.getValue();

        // The Numeric only serves as a validity check; the loop returns at the first entry whose
        // value parses.
        Numeric aggVal = SQLiteUtil.getNumericVal(queryColAvg, aggValStr);

        if (aggVal != null) {
          // The result is parsed from the raw string, so a cell of "12.5" returns 12.5.
          return Double.parseDouble(aggValStr);
        }
      }
    }
    return null;
  }

  private ComputationPair<String, String> getStartAndEndDates(
      ComputationMeasure measureCol, ComputationDimension dateCol)
      throws Exception {
    // Runs the date search with no category filter.
    return getStartAndEndDates(measureCol, dateCol, null, null);
  }

  /**
   * Finds the first and last date group of dateCol under the measure's SUM by asking getValueNth
   * for the 1st value in ascending order and then in descending order. When a category column and
   * value are both given, both searches are limited to that category. Returns null unless both
   * dates are found.
   */
  private ComputationPair<String, String> getStartAndEndDates(
      ComputationMeasure measureCol, ComputationDimension dateCol,
      ComputationDimension enumColumn, String enumValue) throws Exception {
    ComputationPair<String, String> startAndEndDates = null;

    QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol, null);

    QueryColumn measQryCol =
        new QueryColumn(measureCol, SQLiteUtil.getAggMeasureFunction(
            measureCol, QueryFunction.SUM));
    QueryColumn dateQryCol = new QueryColumn(dateCol, dateFuns);

    FilterColumn<String>[] whereFilters = null;

    // If either argument is null, whereFilters stays null and both searches cover all rows.
    if (enumColumn != null && enumValue != null) {
      FilterColumn<String> enumFilter = null;
      // A DATE category column is compared through its date group functions with ACTUAL, and any
      // other column through ACTUAL alone.
      if (enumColumn.getColumnType() == ColumnType.DATE) {
        enumFilter =
            new FilterColumn<>(enumColumn, FilterType.EQUAL,
                SQLiteUtil.getDateGrpFunctions(enumColumn,
                    QueryFunction.ACTUAL));
      } else {
        enumFilter =
            new FilterColumn<>(enumColumn, FilterType.EQUAL, QueryFunction.ACTUAL);
      }

      enumFilter.addFilterData(enumValue);
      whereFilters = new FilterColumn[] {enumFilter};
    }
    // The two searches are separate queries that share the same filters and config; their order
    // does not matter.
    QueryData minQueryData =
        dataProcessor.getValueNth(measQryCol, dateQryCol, dateQryCol,
            Sort.ASCENDING, 1, whereFilters, ComputationUtil.getDataProcessorConfig(meta,
                cNEngineConfiguration, cEDataOperator, cEDataCache));
    String startDate = getDate(minQueryData, dateQryCol);
    QueryData maxQueryData =
        dataProcessor.getValueNth(measQryCol, dateQryCol, dateQryCol,
            Sort.DESCENDING, 1, whereFilters, ComputationUtil.getDataProcessorConfig(meta,
                cNEngineConfiguration, cEDataOperator, cEDataCache));
    String endDate = getDate(maxQueryData, dateQryCol);
    if (startDate != null && endDate != null) {
      startAndEndDates = new ComputationPair<>(startDate, endDate);
    }

    return startAndEndDates;
  }

  /**
   * Reads the cell under the column's DB alias name rather than its display name, and only when
   * exactly one row came back; otherwise returns null.
   */
  private String getDate(
      QueryData dateData, QueryColumn dateQueryColumn) {
    String date = null;
    if (dateData != null) {
      QueryRowData[] dateRowData = dateData.getSQLRowData();
      if (dateRowData != null && dateRowData.length == 1) {
        date =
            dateRowData[0].getData(dateQueryColumn.getDBAliasColName())
                .getValue();
      }
    }
    return date;
  }

  /**
   * Returns the total, plus a date span when the dimension is a DATE column. A null total from the
   * private getSum is still wrapped in an Aggregate rather than rejected.
   */
  public Aggregate getSum(ComputationMeasure measure,
      ComputationDimension dimension) throws NLPException, Exception {
    try {
      Double sum = getSum(measure);

      ComputationPair<String, String> range = null;
      // A null or non-date dimension leaves the range null.
      if (dimension != null && dimension.getColumnType() == ColumnType.DATE) {
        range = getStartAndEndDates(measure, dimension);
      }
      return new Aggregate(sum, range, meta, new OngoingDateDetails(false,
          cNEngineConfiguration.isOngDateExcluded(), null));
    } catch (NLPException ne) {
      throw ne;
    } catch (Exception e) {
      throw new NLPException(
          ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED,
          e);
    }
  }

  /**
   * Runs one filtered total per category value of groupDimension, in the order given by
   * categoryConfiguration. When dateCol is a DATE column, each category also gets its own date
   * span. Returns null when no category produced a numeric value.
   */
  public CategoryAggregate getSum(ComputationMeasure measureCol,
      ComputationDimension dateCol, ComputationDimension groupDimension,
      CategoryConfiguration categoryConfiguration) throws NLPException,
      Exception {
    LOGGER.log(Level.INFO, "Sum Engine : CategoryAggregate call");
    // LinkedHashMap keeps the categories in configuration order; a repeated category value
    // overwrites its earlier entry.
    Map<String, Aggregate> categoryAggregateMap = new LinkedHashMap<>();
    // Each category costs one query, plus two more for the date span; for example, 4 categories
    // with a date column make 12 queries.
    for (String enumVal : categoryConfiguration.getCategoryValues()) {
      FilterColumn<String> filterColumn = null;
      if (groupDimension.getColumnType() == ColumnType.DATE) {
        QueryFunction[] dateFunctions =
            SQLiteUtil.getDateGrpFunctions(groupDimension,
                QueryFunction.ACTUAL);
        filterColumn =
            new FilterColumn<>(groupDimension, FilterType.EQUAL, dateFunctions);
      } else {
        filterColumn =
            new FilterColumn<>(groupDimension, FilterType.EQUAL,
                QueryFunction.ACTUAL);
      }
      filterColumn.addFilterData(enumVal);

      List<FilterColumn> whereFilterColumns = new ArrayList<>();
      whereFilterColumns.add(filterColumn);

      List<QueryColumn> queryColList = new ArrayList<>();

      // SUM is used here whatever the measure's own function is, unlike the private getSum.
      QueryFunction sqlMeaAggFun =
          SQLiteUtil.getAggMeasureFunction(measureCol, QueryFunction.SUM);

      QueryColumn queryColAvg = new QueryColumn(measureCol, sqlMeaAggFun);
      queryColList.add(queryColAvg);

      QueryColumn[] selectColumns =
          queryColList.toArray(new QueryColumn[queryColList.size()]);

      Map<String, QueryColumn> dispColVSQueryColumn =
          SQLiteUtil.getDispColVSQueryCol(selectColumns);

      QueryData queryData = null;
      try {
        // This path always goes through dataProcessor; the child-table branch of the private
        // getSum is not used here.
        queryData =
            dataProcessor.getQueryData(selectColumns, null, null, null,
                whereFilterColumns
                    .toArray(new FilterColumn[whereFilterColumns.size()]),
                null, null, ComputationUtil.getDataProcessorConfig(meta,
                    cNEngineConfiguration, cEDataOperator, cEDataCache));
      } catch (NLPException ne) {
        throw ne;
      } catch (Exception e) {
        throw new NLPException(
            ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED,
            e);
      }
      LOGGER.log(Level.INFO,
          "Sum Engine - CategoryAggregate: queryData successful");
      QueryRowData[] rowDataArr = queryData.getSQLRowData();
      if (rowDataArr != null && rowDataArr.length == 1) {
        QueryRowData rowData = rowDataArr[0];
        Iterator iterator = dispColVSQueryColumn.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<String, QueryColumn> entry =
              (Map.Entry<String, QueryColumn>) iterator.next();

          String dispCol = entry.getKey();
          QueryColumn queryCol = entry.getValue();
          CellInfo cellInfo = rowData.getData(dispCol);

          String aggValStr = cellInfo.getValue();

          Numeric aggVal = SQLiteUtil.getNumericVal(queryColAvg, aggValStr);

          // Categories with no row, several rows or a non-numeric value are left out of the map
          // instead of being stored as null.
          if (aggVal != null) {
            ComputationPair<String, String> range = null;
            // The date span is limited to the current category through the same groupDimension
            // filter.
            if (dateCol != null
                && dateCol.getColumnType().equals(ColumnType.DATE)) {
              range =
                  getStartAndEndDates(measureCol, dateCol, groupDimension,
                      enumVal);
            }
            categoryAggregateMap.put(enumVal, new Aggregate(Double
                .parseDouble(aggValStr), range, meta, new OngoingDateDetails(
                false, cNEngineConfiguration.isOngDateExcluded(), null)));
          }
        }
      }
    }

    // An empty map gives null rather than an empty CategoryAggregate.
    if (categoryAggregateMap.size() > 0) {
      return new CategoryAggregate(meta, new OngoingDateDetails(false,
          cNEngineConfiguration.isOngDateExcluded(), null),
          categoryAggregateMap);
    }
    return null;
  }
}
