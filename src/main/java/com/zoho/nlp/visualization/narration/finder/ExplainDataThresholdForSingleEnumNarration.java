/*
 * Turns an insight about one focused dimension value against a named threshold into a narration.
 * getNarrationInsightData unpacks the insight and passes its parts to the static builder. The
 * builder collects function, column, text, number and date tokens and picks a sub-category from
 * the dimension's column type, the size of the same-category map and the sign of the focused
 * percentage. It then wraps the tokens in an InsightNarrationHolder and resolves them through
 * NarrationVizUtil. The title, description and explanation hooks all return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataThresholdForSingleEnumInsight;
import com.zoho.nlp.insights.narration.DateVal;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.threshold.ThresholdResult;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExplainDataThresholdForSingleEnumNarration implements NarrationVisualization {

  @Override
  public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
    // The cast throws ClassCastException if any other DescriptiveID subtype is passed in.
    ExplainDataThresholdForSingleEnumInsight explainDataThresholdForSingleEnumInsight  = (ExplainDataThresholdForSingleEnumInsight)insightData;
    InsightMeasure insightMeasure  = explainDataThresholdForSingleEnumInsight.getMeasure();
    InsightDimension xAxisDimension = explainDataThresholdForSingleEnumInsight.getDimension();
    Map<String, ComputationPair<String, Double>> sameCatMap = explainDataThresholdForSingleEnumInsight.getSameCatVals();
    String thresholdName = explainDataThresholdForSingleEnumInsight.getThresholdName();
    String focusedValue = explainDataThresholdForSingleEnumInsight.getFocusedValue();
    String focusValueKey = explainDataThresholdForSingleEnumInsight.getFocusedValueKey();
    // The focused percentage is the second element of the pair stored under the focused key. A
    // missing key makes get return null, and getSecond then throws NullPointerException.
    Double focusedValuePercentage   = sameCatMap.get(focusValueKey).getSecond();
    // The insight's own map instance is handed over. When the map has two or more entries, the
    // builder removes the focused key from it, so the insight's map is changed afterwards.
    return getThresholdForTargetCriteriaNarration(insightMeasure.getFunction(), insightMeasure, xAxisDimension, focusedValue, focusValueKey, focusedValuePercentage, sameCatMap, thresholdName, explainDataThresholdForSingleEnumInsight.getInsightGroup(), (DescriptiveIOConf) explainDataThresholdForSingleEnumInsight.getInsightsOverallConfiguration());
  }


  @Override
  public String getTimeStatsKey() {
    // Fixed string returned as the time-stats key for this narration.
    return "EXPLAIN_DATA_THRESHOLD_FOR_SINGLE_ENUM_INSIGHT_NR";
  }

  
  /**
   * Expects a non-null focusedValuePercentage, because it is unboxed in every sign comparison. The
   * sub-category suffix follows the map size and the sign: more than two entries gives CASE2/5/9,
   * exactly two gives CASE3/6/8, and fewer gives CASE1/4/7, in positive/negative/zero order. DATE
   * columns add _SC_DATE to the first two groups.
   */
  public static NarrationInsightData getThresholdForTargetCriteriaNarration(Function measureFunction, InsightMeasure insightMeasure, InsightDimension textDimension,
      String focusedValue, String focusedValueKey, Double focusedValuePercentage, Map<String, ComputationPair<String, Double>> sameCatMap, String thresholdName, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration)
          throws NLPException {
    String insightsCategory     = "INSIGHT_THRESHOLD_FOR_EXPLAIN_DATA_DIM_CAT";
    String insightSubCategory   = null;

    InsNRFun[] insNRFuns  = {new InsNRFun(measureFunction, TRUE)};
    // Column tokens are the measure first, then the dimension.
    InsNRCol[] insNRCols  = {new InsNRCol(insightMeasure), new InsNRCol(textDimension, FALSE, TRUE)};

    ArrayList<InsNRTxt> insNRTxts = new ArrayList<InsNRTxt>();
    ArrayList<InsNRNum> insNRNums = new ArrayList<InsNRNum>();
    PercentFormat pc = new PercentFormat();
    // The focused percentage is narrated with two decimal places.
    pc.setDecimalPoints(2); 

    // Text tokens keep a fixed order: the focused value, then the threshold name, then any other
    // category values added by the branches below.
    InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(focusedValue, InsightNarrationType.KEY_TEXT_VALUE, TRUE, TRUE);
    insNRTxts.add(insNRTxt1);

    InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(thresholdName, InsightNarrationType.KEY_TEXT_VALUE, TRUE, TRUE);
    insNRTxts.add(insNRTxt2);
    
    GenericDouble num1 = new GenericDouble(focusedValuePercentage);
    // The test is strictly greater than zero, so 0.0 gets a NEGATIVE_NUMBER token even though the
    // sub-category logic treats zero as its own case (CASE7/8/9).
    InsightNarrationType insightNarrationType1 = (focusedValuePercentage > 0) ?InsightNarrationType.POSITIVE_NUMBER : InsightNarrationType.NEGATIVE_NUMBER;
    InsNRNum insightPct1 = new InsNRNum(pc, num1, insightNarrationType1);
    insNRNums.add(insightPct1);

    // Stays empty unless a DATE branch with two or more map entries replaces it. Otherwise the
    // holder receives an empty date array.
    List<InsNRDate> insNRDates          = new ArrayList<>();

    // For date dimensions, the other categories are narrated as date tokens rather than text.
    if(textDimension.getColumnType() == ColumnType.DATE) {

      if(sameCatMap.size() > 2) {
        // Removing the focused key leaves only the other categories. For example, four entries
        // leave three dates.
        sameCatMap.remove(focusedValueKey);
        List<String> sameCatVals = new ArrayList<>(sameCatMap.keySet());
        List<DateVal> catDatesSame = new ArrayList<>();
        // Each remaining key is treated as a date string, and the second DateVal argument is left
        // null.
        sameCatVals.forEach(dateString -> catDatesSame.add(new DateVal(dateString, null)));
        InsNRDate insNRDate = new InsNRDate(insightConfiguration, textDimension.getFunction(), catDatesSame.toArray(new DateVal[catDatesSame.size()]));
        insNRDates = new ArrayList<>();
        insNRDates.add(insNRDate);
        if(focusedValuePercentage > 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE2_SC_DATE";
        } else if(focusedValuePercentage < 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE5_SC_DATE";
        } else {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE9_SC_DATE";
        }
      } else if(sameCatMap.size() == 2) {
        // With exactly two entries, one date remains after the focused key is removed.
        sameCatMap.remove(focusedValueKey);
        List<String> sameCatVals = new ArrayList<>(sameCatMap.keySet());
        List<DateVal> catDatesSame = new ArrayList<>();
        sameCatVals.forEach(dateString -> catDatesSame.add(new DateVal(dateString, null)));
        InsNRDate insNRDate = new InsNRDate(insightConfiguration, textDimension.getFunction(), catDatesSame.toArray(new DateVal[catDatesSame.size()]));
        insNRDates = new ArrayList<>();
        insNRDates.add(insNRDate);
        if(focusedValuePercentage > 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE3_SC_DATE";
        } else if(focusedValuePercentage < 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE6_SC_DATE";
        } else {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE8_SC_DATE";
        }
      } else {
        // With one entry or none, only the focused value exists, so no comparison tokens are
        // built. The text branch uses the same sub-categories.
        if(focusedValuePercentage > 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE1_SC";
        } else if(focusedValuePercentage < 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE4_SC";
        } else {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE7_SC";
        }
      }

    } else {

      if(sameCatMap.size() > 2) {
        // Non-date dimensions list the remaining categories as one multi-value text token. It is
        // labelled with the dimension's display name and uses its meta as the alternate token.
        sameCatMap.remove(focusedValueKey);
        List<String> sameCatVals = new ArrayList<>(sameCatMap.keySet());
        InsNRMultiTxt insNRMultiTxt1 = new InsNRMultiTxt(sameCatVals.toArray(new String[sameCatVals.size()]), textDimension.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, FALSE, TRUE);
        insNRMultiTxt1.setAltToken(textDimension.getMetaAsAltToken());
        insNRMultiTxt1.setMaxExpansion(1);
        insNRTxts.add(insNRMultiTxt1);
        if(focusedValuePercentage > 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE2_SC";
        } else if(focusedValuePercentage < 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE5_SC";
        } else {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE9_SC";
        }
      } else if(sameCatMap.size() == 2) {
        sameCatMap.remove(focusedValueKey);
        List<String> sameCatVals = new ArrayList<>(sameCatMap.keySet());
        // get(0) picks the single remaining key. If the focused key was absent from the map, two
        // keys remain and only the first in the map's iteration order is narrated.
        InsNRSingleTxt insNRTxt3 = new InsNRSingleTxt(sameCatVals.get(0), InsightNarrationType.KEY_TEXT_VALUE, TRUE, TRUE);
        insNRTxts.add(insNRTxt3);
        if(focusedValuePercentage > 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE3_SC";
        } else if(focusedValuePercentage < 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE6_SC";
        } else {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE8_SC";
        }
      } else {
        if(focusedValuePercentage > 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE1_SC";
        } else if(focusedValuePercentage < 0) {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE4_SC";
        } else {
          insightSubCategory  = "INSIGHT_THRESHOLD_FOR_DIM_CASE7_SC";
        }
      }
    }

    // The category is constant, while the sub-category always comes from one of the branches
    // above. The token lists are copied into arrays for the holder.
    InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightsCategory, insightSubCategory);
    insightNarrationHolder.setInsightFuns(insNRFuns);
    insightNarrationHolder.setInsightCols(insNRCols);
    insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
    insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
    insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
    // The holder goes into an InsightNarratorBuilder, which NarrationVizUtil resolves against the
    // insight group and the configuration.
    return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
  }

  /**
   * Builds one string per ThresholdResult: the passed value and a space, optionally followed by
   * the percentage increase in parentheses. That percentage is localized with the configuration's
   * language and country code. Without showPct, each string keeps its trailing space.
   */
  private static String[] getContentForThreshold(ArrayList<ThresholdResult> values, boolean showPct, DescriptiveIOConf insightConfiguration) {
    ArrayList<String> content = new ArrayList<>();
    PercentFormat pc = new PercentFormat();
    // The sign is shown so that increases and decreases read differently in the parenthesized
    // percentage.
    pc.setShowSign(true);
    values.forEach(value -> {
      StringBuilder sb = new StringBuilder();
      sb.append(value.getPassedValue()).append(" ");
      if(showPct) {
        sb.append("(").append(NarrationVizUtil.getNumValNarration(value.getPctIncrease() , pc, insightConfiguration.getLanguage(), insightConfiguration.getCountryCode())).append(")");
      }
      content.add(sb.toString());
    });
    return content.toArray(new String[content.size()]);
  }

  @Override
  public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
    // Returns null, so callers get no separate title from this narration.
    return null;
  }

  @Override
  public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
    // Returns null, so callers get no description from this narration.
    return null;
  }

  @Override
  public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
    // Returns null, so callers get no explanation from this narration.
    return null;
  }


}
