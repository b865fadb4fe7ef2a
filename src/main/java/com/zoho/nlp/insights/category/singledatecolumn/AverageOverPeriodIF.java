/*
 * Decides whether a query qualifies for the average-over-period date insight. The decisive test is
 * that exactly one date dimension is present. The first measure must also be a plain AVERAGE that
 * is not a percent column and has no window function other than NORMAL. The remaining methods
 * return fixed labels and keys used for categorising, logging and timing this insight.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

public class AverageOverPeriodIF extends DescriptiveIF {

  public AverageOverPeriodIF(InsightMeta insightMeta, DBProp dbProp) {
    super(insightMeta, dbProp);
  }

  public AverageOverPeriodIF(InsightMeta insightMeta,
      DescriptiveIC insightConfiguration, DBProp dbProp) {
    super(insightMeta, insightConfiguration, dbProp);
  }

  /**
   * Only measure[0] is read, and only when exactly one date dimension exists. With zero or several
   * date dimensions the method returns false without touching the measures array. When it is read,
   * the array must hold at least one element.
   */
  public boolean validate(InsightMeasure[] measure, InsightDimension[] dims) {
    InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dims).getFirst();
    if (dateCols.length == 1) {
      InsightMeasure measureCol = measure[0];
      Function measureFunction = measureCol.getFunction();
      WindowFunction wf = measureCol.getWindowFunction() != null
          ? measureCol.getWindowFunction().getWindowFunctionType() : null;
      // A missing window function and the NORMAL type both count as no window; any other window
      // type rejects the measure.
      boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
      boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
      // The measure function is compared directly with Function.AVERAGE rather than through the
      // SQL or aggregated mapping the other date insights use.
      return (notPercent && noWindow && measureFunction == Function.AVERAGE);
    }
    return false;
  }

  @Override
  public Boolean isThreadSafe() {
    return Boolean.TRUE;
  }

  @Override
  public String getInsightCategoryLabel() {
    return "DATE_INSIGHT_CATEGORY";
  }

  @Override
  public String getInsightSubCategoryLabel() {
    return "AVERAGE";
  }

  @Override
  public String getDescriptiveNameForLog() {
    return "AVERAGE_OVER_PERIOD";
  }

  @Override
  public String getTimeStatsKey() {
    return "AVERAGE_OVER_PERIOD_INSIGHT";
  }

  @Override
  public DescriptiveID[] getInsightData() throws NLPException {
    return null;
  }

}
