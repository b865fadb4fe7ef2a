/*
 * Measures how asymmetric a measure's totals are across the groups of one dimension. getSkewness
 * sums the measure per dimension value (per date bucket when the dimension is a date) and reads up
 * to 1000 grouped totals. It reduces them to one number with the method chosen in
 * SkewnessConfiguration, falling back to Pearson skewness when none is set. The result is wrapped
 * in a Skewness whose ongoing-date details never carry an ongoing date value.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.Skewness;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.SkewnessConfiguration;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;

import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Logger;

/**
 * Skewness = 0 indicates the data is symmetrically distributed indicated by a normal distribution curve. 
 * Skewness < 0 indicates negative skewness. Skewness > 0 indicates positive skewness.
 *
 */

public class SkewnessEngine
{
  /**
   * Fixed at construction; skewnessConfiguration may be null, which selects Pearson skewness.
   */
  private final Meta          meta;

  private final CEDataProcessor       dataProcessor;

  private final Object serviceContext;

  private final CEConfiguration       cNEngineConfiguration;

  private final CEDataOperator        cEDataOperator;

  private final CEInmemoryDataCache   cEDataCache;

  private final SkewnessConfiguration skewnessConfiguration;

  private static final Logger        LOGGER = Logger.getLogger(SkewnessEngine.class.getName());

  public SkewnessEngine(Meta meta, CEDataProcessor dataProcessor, Object serviceContext, CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache, SkewnessConfiguration skewnessConfiguration) {
    this.meta = meta;
    this.dataProcessor = dataProcessor;
    this.serviceContext = serviceContext;
    this.cNEngineConfiguration = cNEngineConfiguration;
    this.cEDataOperator = cEDataOperator;
    this.cEDataCache = cEDataCache;
    this.skewnessConfiguration = skewnessConfiguration;
  }

  /**
   * Only the measure is selected, and the dimension appears solely in the grouping, so each row is
   * one group's total. No filters are passed, so no ongoing-date exclusion is applied, and the
   * details report the ongoing date as not equal to the latest one.
   */
  public Skewness getSkewness(ComputationMeasure measure, ComputationDimension dimension) throws Exception {
    QueryColumn measQryCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
    QueryColumn dimensionQueryCol;
    if(dimension.getColumnType() == ColumnType.DATE) {
      QueryFunction dateFuns[] = SQLiteUtil.getDateGrpFunctions(dimension, QueryFunction.ACTUAL);
      dimensionQueryCol = new QueryColumn(dimension, dateFuns);
    } else {
      dimensionQueryCol = new QueryColumn(dimension, QueryFunction.ACTUAL);
    }
    QueryColumn selectColumns[] = {measQryCol};
    QueryColumn groupByCols[] = {dimensionQueryCol};
    QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols, null, null, null, null, 1000, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
    double skewness = calculateSkewness(queryData, measQryCol);
    return new Skewness(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), skewness);
  }
  
  /**
   * Null measure cells are skipped, leaving one double per non-null group total; a non-numeric
   * cell throws NumberFormatException.
   */
  private double calculateSkewness(QueryData queryData, QueryColumn measureQueryCol) {
    QueryRowData[] qr = queryData.getSQLRowData();
    ArrayList<Double> values = new ArrayList<>();
    ArrayList<String> valueString = new ArrayList<>();
    for (int i = qr.length - 1; i >= 0; i--) {
      QueryRowData queryRowData = qr[i];
      String measCellInfo = queryRowData.getData(measureQueryCol.getDBAliasColName()).getValue();
      if (measCellInfo != null) {
        values.add(Double.parseDouble(measCellInfo));
        valueString.add(measCellInfo);
      }
    }
    double[] measureValues = values.stream().filter(Objects::nonNull).mapToDouble(Double::doubleValue).toArray();
    // Either a missing configuration or a missing method falls back to Pearson.
    if(skewnessConfiguration == null || skewnessConfiguration.getSkewnessMethod() == null) {
      return calculatePearsonSkewness(measureValues);
    } else {
      return calculateSkewness(skewnessConfiguration.getSkewnessMethod(), measureValues);
    }
  }
  
  /**
   * PEARSON_SKEWNESS reaches the default branch, as would any value not listed.
   */
  private double calculateSkewness(SkewnessMethod skewnessMethod, double[] measureValues) {
    switch(skewnessMethod) {
      case BOWLEY_SKEWNESS:
        return calculateBowleySkewness(measureValues);
      case MOMENT_BASED_SKEWNESS:
        return calculateMomentBasedSkewness(measureValues);
      default:
        return calculatePearsonSkewness(measureValues);
    }
  }

  /**
   * Third standardized moment: averages ((x - mean) / sd)^3 over all n values, so values far above
   * the mean push the result positive. When all values are equal the standard deviation is zero
   * and each term becomes NaN under double division instead of throwing.
   */
  private double calculateMomentBasedSkewness(double[] data) {
    int n = data.length;
    double mean = ComputationUtil.calculateMean(data);
    double standardDeviation = ComputationUtil.calculateStandardDeviation(data, mean);
    double skewness = 0.0;
    for (double xi : data) {
      skewness += Math.pow((xi - mean) / standardDeviation, 3);
    }
    skewness *= (1.0 / n);
    return skewness;
  }

  /**
   * Pearson's second coefficient, 3(mean - median)/sd: with mean 10, median 8 and sd 4 it gives
   * 1.5, a right skew.
   */
  private double calculatePearsonSkewness(double[] data) {
    double mean = ComputationUtil.calculateMean(data);
    double median = ComputationUtil.calculateMedian(data);
    double standardDeviation = ComputationUtil.calculateStandardDeviation(data, mean);
    return 3 * (mean - median) / standardDeviation;
  }

  /**
   * Quartile coefficient (Q1 + Q3 - 2·median)/(Q3 - Q1), which stays between -1 and 1 while the
   * median lies between the quartiles; for example Q1 2, median 3 and Q3 6 give 2/4 = 0.5. Equal
   * quartiles make the denominator zero, producing NaN or infinity.
   */
  private double calculateBowleySkewness(double[] data) {
    double q1 = ComputationUtil.calculatePercentile(data, 25);
    double q3 = ComputationUtil.calculatePercentile(data, 75);
    double median = ComputationUtil.calculateMedian(data);
    return (q1 + q3 - 2 * median) / (q3 - q1);
  }

}
