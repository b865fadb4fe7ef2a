/*
 * Turns a category-over-time trend insight into narration data. It sorts the insight's categories
 * into up-trend, down-trend and no-trend lists and picks one of nine sub-categories of the
 * "INSIGHT_DATE_GRP_CAT" narration. The main entry reads all fields from the insight, may add an
 * ongoing-date note, and hands off to a private static builder. That builder fills four token
 * lists (columns, numbers, texts, dates) and wraps them in a holder that is passed to
 * NarrationVizUtil. Title and description entries build their own holders with fixed
 * sub-categories, and the explanation entry reuses the main narration; the class keeps no fields,
 * so each call works only from the insight it receives.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CategoryTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every entry point casts its argument to CategoryTimeSeriesTrendInsight, so passing any other
 * DescriptiveID fails with a ClassCastException.
 */
public class CategoryTimeSeriesTrendNarration implements NarrationVisualization {

  public CategoryTimeSeriesTrendNarration() {
    super();
  }

  @Override
  public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
    CategoryTimeSeriesTrendInsight categoryTimeSeriesTrendInsight = ((CategoryTimeSeriesTrendInsight)insightData);
    InsightMeasure measureCol = categoryTimeSeriesTrendInsight.getInsightMeasure();
    InsightDimension nonDateCol = categoryTimeSeriesTrendInsight.getNonDateCol();
    List<String> bigCat = categoryTimeSeriesTrendInsight.getBestCat();
    Double bigPct = categoryTimeSeriesTrendInsight.getBestCatPct();
    List<String> smallCat = categoryTimeSeriesTrendInsight.getWorstCat();
    Double smallPct = categoryTimeSeriesTrendInsight.getWorstCatPct();
    List<String> upCats = categoryTimeSeriesTrendInsight.getUpTrendList();
    List<String> downCats = categoryTimeSeriesTrendInsight.getDownTrendList();
    List<String> noCats = categoryTimeSeriesTrendInsight.getNoChangeTrendList();
    InsightDimension dateCol = categoryTimeSeriesTrendInsight.getDateCol();


    // Collects extra notes that travel with the main narration; it stays empty unless the
    // ongoing-date helper returns a holder.
    List<InsightNarrationHolder> infoHolder = new ArrayList<>();
    // This Boolean is unboxed with booleanValue() whenever a date token is built, so a null here
    // ends in a NullPointerException in any branch that adds dates.
    Boolean isDateInMs = categoryTimeSeriesTrendInsight.getDateInMs();


    // The ongoing-date note is added only when a category trend exists. Its details are read from
    // that category trend, and the helper may return null, which adds nothing.
    if(categoryTimeSeriesTrendInsight.getCategoryTrend()!=null){
      InsightNarrationHolder info =
          InsightNarrator.addInfoForExclOngDate(categoryTimeSeriesTrendInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(),
              categoryTimeSeriesTrendInsight.getCategoryTrend().getOngoingDateDetails(), dateCol);
      if(info!=null){
        infoHolder.add(info);
      }
    }

    // The date function is turned into a QueryFunction here and turned back by
    // InsightFinderUtil.getFunction for each date token. The configuration is cast to
    // DescriptiveIOConf because the date tokens take that type. A null result means no narration
    // case applied.
    return getDateGrpCategoryInsightsNarration(
        nonDateCol,
        measureCol,
        bigCat,
        bigPct,
        smallCat,
        smallPct,
        upCats,
        downCats,
        noCats,
        dateCol,
        categoryTimeSeriesTrendInsight.getStartDate(),
        categoryTimeSeriesTrendInsight.getEndDate(),
        InsightFinderUtil.getSQLFunction(categoryTimeSeriesTrendInsight.getDateFunction()),
        categoryTimeSeriesTrendInsight.getInsightGroup(),
        (DescriptiveIOConf)categoryTimeSeriesTrendInsight.getInsightsOverallConfiguration(), infoHolder, isDateInMs);
  }

  @Override
  public String getTimeStatsKey() {
    // Fixed key for this narration type; it does not depend on any insight.
    return "CAT_TIME_SERIES_TREND_INSIGHT_NR";
  }
  
  /**
   * Chooses the narration case from which trend lists are non-empty and whether that case's
   * percentage is present, then adds tokens in a fixed order for that case. Returns null when
   * there are no categories or when the chosen case's percentage is null. The three trend lists
   * must be non-null because their sizes are read unconditionally.
   */
  private static NarrationInsightData getDateGrpCategoryInsightsNarration(
      InsightColumn catDBCol,
      InsightMeasure measurecol,
      List<String> bigCat, // Actual Big Contributors
      Double bigPct,  // % Contribution of Big Category
      List<String> smallCat, // Actual Small Contributors
      Double smallPct, // % Contribution of Small Category
      List<String> upCats, // Categories which are having UpTrend
      List<String> downCats, // Categories which are having DownTrend
      List<String> noCats, // Categories which are having no trend
      InsightColumn insightDateCol,
      String startDateVal,
      String endDateVal,
      QueryFunction dateFun,
      InsightGroup insightGrpName,
      DescriptiveIOConf insightConfiguration,
      List<InsightNarrationHolder> infoHolders,
      Boolean isDateInMs
      )
      throws NLPException{
    
    // Number of categories which could be shown as a part of insight
    int totalCat = upCats.size()+downCats.size()+noCats.size();
    List<String> allCategories = new ArrayList<>();
    allCategories.addAll(upCats);
    allCategories.addAll(downCats);
    allCategories.addAll(noCats);
    // Order is up, then down, then no-trend; for example up [A,B] and no-trend [C] give [A,B,C].
    String allTrendedCategories[] = allCategories.toArray(new String[allCategories.size()]);

    // Each list becomes an array in insertion order at the end, so the order of the add calls
    // fixes the position each value takes in the holder.
    List<InsNRCol> insNRCols = new ArrayList<>();
    List<InsNRNum> insNRNums = new ArrayList<>();
    List<InsNRTxt> insNRTxts = new ArrayList<>();
    List<InsNRDate> insNRDates = new ArrayList<>();

    // The measure column is the first column token in every case; single-category cases add the
    // category column after it.
    InsNRCol insNRCol = new InsNRCol(measurecol);
    insNRCols.add(insNRCol);
    
    
    String insightCategory = "INSIGHT_DATE_GRP_CAT";
    // Stays null when a branch's percentage guard fails, which makes the method fall through to
    // return null.
    String insightSubCategory = null;
    // Get the sub category and form the insight
    
    // Within each trend case, insights with more than one category are checked first,
    // then insights with a single category; no insight is formed without categories
    if(totalCat > 0) {
      // Up trends with no down trends; no-trend categories may still be present in this branch.
      if(upCats.size() > 0 && downCats.isEmpty()){ // This means only Up Trends are there
        // True with two or more up categories, or with one up category plus any no-trend category.
        if(totalCat > 1){
          // bigPct is required here; without it no sub-category is set and the result is null.
          if(bigPct!= null) {
              // allTrendedCategories
              InsNRMultiTxt insNRMultiTxt1 = new InsNRMultiTxt(allTrendedCategories, catDBCol.getDisplayColumnName(),
                  InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
              insNRMultiTxt1.setAltToken(catDBCol.getMetaAsAltToken());
              insNRTxts.add(insNRMultiTxt1);
              // start date
              InsNRDate insNRDate1 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), startDateVal);
              insNRDates.add(insNRDate1);
              // end date
              InsNRDate insNRDate2 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), endDateVal);
              insNRDates.add(insNRDate2);

              // The share is formatted as a percentage with two decimal places, as in every number
              // token of this method.
              GenericDouble num2 = new GenericDouble(bigPct);
              PercentFormat pc = new PercentFormat();
              pc.setDecimalPoints(2);
              InsNRNum insNRNum2 = new InsNRNum(pc, num2, InsightNarrationType.NUMBER);
              insNRNums.add(insNRNum2);

              // The best-category list follows the percentage and is sized with bigCat.size(), so
              // it must be non-null in this case.
              InsNRMultiTxt insNRTxt2 = new InsNRMultiTxt(bigCat.toArray(new String[bigCat.size()]), catDBCol.getDisplayColumnName(),
                  InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
              insNRTxt2.setAltToken(catDBCol.getMetaAsAltToken());
              insNRTxts.add(insNRTxt2);

              // Worked example: up [A,B], no-trend empty and bigPct 40.0 give CASE1, with text
              // tokens [A,B] and bigCat, two dates and one number.
              insightSubCategory = "INSIGHT_DATE_GRP_CASE1_SC";

              // This means there was NoTrend categories along with up trend
              if(noCats.size() > 0 && noCats.size() > 0){
                  // With up [A,B] and no-trend [C], the case becomes CASE2 and [C] is added as a
                  // third text token after [A,B,C] and bigCat.
                  insightSubCategory = "INSIGHT_DATE_GRP_CASE2_SC";
                  InsNRMultiTxt insNRTxt3 = new InsNRMultiTxt(noCats.toArray(new String[noCats.size()]), catDBCol.getDisplayColumnName(),
                      InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                  insNRTxt3.setAltToken(catDBCol.getMetaAsAltToken());
                  insNRTxts.add(insNRTxt3);
              }
          }
        }else {
          
          // Reached only when totalCat is 1, so upCats holds exactly one entry and there are no
          // no-trend categories.
          if(bigPct!=null) {

          // A single category uses the four-argument InsNRSingleTxt form, and the category column
          // token is added next, unlike the multi-category cases.
          InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(upCats.get(0), InsightNarrationType.KEY_TEXT_VALUE,
              Boolean.TRUE, Boolean.TRUE);
            insNRTxt1.setAltToken(catDBCol.getMetaAsAltToken());
            insNRTxts.add(insNRTxt1);

            InsNRCol insNRCol2 = new InsNRCol(catDBCol);
            insNRCols.add(insNRCol2);

            GenericDouble num1 = new GenericDouble(bigPct);
            PercentFormat pc = new PercentFormat();
            pc.setDecimalPoints(2);
            InsNRNum insNRNum1 =
                new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
            insNRNums.add(insNRNum1);

            InsNRDate insNRDate1 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), startDateVal);
            insNRDates.add(insNRDate1);

            InsNRDate insNRDate2 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), endDateVal);
            insNRDates.add(insNRDate2);

            // For example, up [A] with bigPct 25.0 gives CASE3 with columns [measure, category],
            // one text token, one number and two dates.
            insightSubCategory = "INSIGHT_DATE_GRP_CASE3_SC";
          }
        }
      }else if(downCats.size() > 0 && upCats.isEmpty()){ // This means only Down Trends are there
        // Down trends with no up trends; this branch uses smallPct and smallCat where the up-only
        // branch uses bigPct and bigCat.
        if(totalCat > 1){
          if(smallPct != null) {

              InsNRMultiTxt insNRMultiTxt1 = new InsNRMultiTxt(allTrendedCategories, catDBCol.getDisplayColumnName(),
                  InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
              insNRMultiTxt1.setAltToken(catDBCol.getMetaAsAltToken());
              insNRTxts.add(insNRMultiTxt1);

              // start date
              InsNRDate insNRDate1 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), startDateVal);
              insNRDates.add(insNRDate1);

              // end date
              InsNRDate insNRDate2 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), endDateVal);
              insNRDates.add(insNRDate2);

              GenericDouble num2 = new GenericDouble(smallPct);
              PercentFormat pc = new PercentFormat();
              pc.setDecimalPoints(2);
              InsNRNum insNRNum2 = new InsNRNum(pc, num2, InsightNarrationType.NUMBER);
              insNRNums.add(insNRNum2);

              // The worst-category list is sized with smallCat.size(), so it must be non-null in
              // this case.
              InsNRMultiTxt insNRTxt2 = new InsNRMultiTxt(smallCat.toArray(new String[smallCat.size()]), catDBCol.getDisplayColumnName(),
                  InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
              insNRTxt2.setAltToken(catDBCol.getMetaAsAltToken());
              insNRTxts.add(insNRTxt2);

              // For example, down [X,Y] with no no-trend categories and a non-null smallPct gives
              // CASE4.
              insightSubCategory = "INSIGHT_DATE_GRP_CASE4_SC";

              // This means they were some categories which were having no trend
              if(noCats.size() > 0 && noCats.size() <= 3){
                // Unlike the up-only branch, no-trend categories are listed only when there are
                // one to three of them. Down [X] with no-trend [P] becomes CASE5 with a third text
                // token. Four no-trend categories keep CASE4 and are not narrated.
                InsNRMultiTxt insNRTxt3 = new InsNRMultiTxt(noCats.toArray(new String[noCats.size()]), catDBCol.getDisplayColumnName(),
                    InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                insNRTxt3.setAltToken(catDBCol.getMetaAsAltToken());
                insNRTxts.add(insNRTxt3);

                insightSubCategory = "INSIGHT_DATE_GRP_CASE5_SC";
              }
          }
        }else{
          // Reached only with exactly one down category and no no-trend ones; smallPct is still
          // required.
          if(smallPct != null) {
              InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(downCats.get(0), InsightNarrationType.KEY_TEXT_VALUE,
                  Boolean.TRUE, Boolean.TRUE);
            insNRTxt1.setAltToken(catDBCol.getMetaAsAltToken());
            insNRTxts.add(insNRTxt1);

            InsNRCol insNRCol2 = new InsNRCol(catDBCol);
            insNRCols.add(insNRCol2);
              GenericDouble num1 = new GenericDouble(smallPct);
              PercentFormat pc = new PercentFormat();
              pc.setDecimalPoints(2);
            InsNRNum insNRNum1 =
                new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
            insNRNums.add(insNRNum1);

            InsNRDate insNRDate1 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), startDateVal);
            insNRDates.add(insNRDate1);
            InsNRDate insNRDate2 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), endDateVal);
            insNRDates.add(insNRDate2);

            // For example, down [X] with smallPct 12.5 gives CASE6, with the same token layout as
            // CASE3.
            insightSubCategory = "INSIGHT_DATE_GRP_CASE6_SC";
          }
        }
      }else if(upCats.size() > 0 && downCats.size() > 0){
        // Mixed trends need both percentages; if either is null, nothing is set and the method
        // returns null.
        if(bigPct != null && smallPct != null){
            InsNRMultiTxt insNRMultiTxt1 = new InsNRMultiTxt(upCats.toArray(new String[upCats.size()]), catDBCol.getDisplayColumnName(),
                InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
            insNRMultiTxt1.setAltToken(catDBCol.getMetaAsAltToken());
            insNRTxts.add(insNRMultiTxt1);


          // Text tokens here go up list, down list, bigCat, smallCat, and the numbers go bigPct
          // then smallPct; no-trend categories are not narrated in this case.
          InsNRMultiTxt insNRMultiTxt2 = new InsNRMultiTxt(downCats.toArray(new String[downCats.size()]), catDBCol.getDisplayColumnName(),
              InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
          insNRMultiTxt2.setAltToken(catDBCol.getMetaAsAltToken());
          insNRTxts.add(insNRMultiTxt2);
            // start date
            InsNRDate insNRDate1 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), startDateVal);
            insNRDates.add(insNRDate1);
            // end date
            InsNRDate insNRDate2 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), endDateVal);
            insNRDates.add(insNRDate2);


          InsNRMultiTxt insNRTxt3 = new InsNRMultiTxt(bigCat.toArray(new String[bigCat.size()]), catDBCol.getDisplayColumnName(),
              InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
          insNRTxt3.setAltToken(catDBCol.getMetaAsAltToken());
          insNRTxts.add(insNRTxt3);

          GenericDouble num3 = new GenericDouble(bigPct);
          PercentFormat pc = new PercentFormat();
          pc.setDecimalPoints(2);
          InsNRNum insNRNum1 =
              new InsNRNum(pc, num3, InsightNarrationType.NUMBER);
          insNRNums.add(insNRNum1);

          InsNRMultiTxt insNRTxt4 = new InsNRMultiTxt(smallCat.toArray(new String[smallCat.size()]), catDBCol.getDisplayColumnName(),
              InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
          insNRTxt4.setAltToken(catDBCol.getMetaAsAltToken());
          insNRTxts.add(insNRTxt4);

          GenericDouble num4 = new GenericDouble(smallPct);
          PercentFormat pc2 = new PercentFormat();
          pc2.setDecimalPoints(2);
          InsNRNum insNRNum2 = new InsNRNum(pc2, num4, InsightNarrationType.NUMBER);
          insNRNums.add(insNRNum2);

            // For example, up [A], down [X] and no-trend [C] with both percentages present give
            // CASE7 with four text tokens, two numbers and two dates.
            insightSubCategory = "INSIGHT_DATE_GRP_CASE7_SC";
        }
      }else{ // This means all categories have no trend
        // Reached when both trend lists are empty, so every category is no-trend; neither case
        // here needs a percentage.
        if(totalCat > 1){
            InsNRMultiTxt insNRMultiTxt = new InsNRMultiTxt(noCats.toArray(new String[noCats.size()]), catDBCol.getDisplayColumnName(),
                InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
            insNRMultiTxt.setAltToken(catDBCol.getMetaAsAltToken());
            insNRTxts.add(insNRMultiTxt);

          // start date
          InsNRDate insNRDate1 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), startDateVal);
          insNRDates.add(insNRDate1);
          // end date
          InsNRDate insNRDate2 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), endDateVal);
          insNRDates.add(insNRDate2);
          
          // For example, no-trend [C,D] gives CASE8 with one text token, two dates and no number
          // tokens.
          insightSubCategory = "INSIGHT_DATE_GRP_CASE8_SC";
        }else{

          // Exactly one no-trend category exists here; this uses the two-argument InsNRSingleTxt
          // constructor rather than the four-argument form used in CASE3 and CASE6.
          InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(noCats.get(0), Boolean.TRUE);
          insNRTxt1.setAltToken(catDBCol.getMetaAsAltToken());
          insNRTxts.add(insNRTxt1);

          InsNRCol insNRCol2 = new InsNRCol(catDBCol);
          insNRCols.add(insNRCol2);

          // start date
          InsNRDate insNRDate1 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), startDateVal);
          insNRDates.add(insNRDate1);

          // end date
          InsNRDate insNRDate2 = new InsNRDate(isDateInMs.booleanValue(), insightConfiguration, InsightFinderUtil.getFunction(dateFun), endDateVal);
          insNRDates.add(insNRDate2);
          
          // CASE9 adds the category column like the other single-category cases but carries no
          // percentage.
          insightSubCategory = "INSIGHT_DATE_GRP_CASE9_SC";
        }
      }

      // insightCategory is a fixed non-null string, so this test only checks whether a branch
      // chose a sub-category.
      if(insightCategory!=null && insightSubCategory!=null) {
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
        insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
        insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        // Ongoing-date notes gathered by the caller are attached to the main holder through the
        // builder.
        insightNarratorBuilder.addAllInfoHolders(infoHolders);
        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGrpName, insightConfiguration);

      }
    }

    // Reached when all three trend lists are empty or the chosen case's percentage guard failed.
    return null;
  }

  @Override
  public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
    // The title reads the same insight fields as the main narration but ignores the trend lists
    // and percentages.
    CategoryTimeSeriesTrendInsight categoryTimeSeriesTrendInsight = ((CategoryTimeSeriesTrendInsight)insightData);
    InsightMeasure measureCol = categoryTimeSeriesTrendInsight.getInsightMeasure();
    InsightDimension nonDateCol = categoryTimeSeriesTrendInsight.getNonDateCol();
    InsightDimension dateCol = categoryTimeSeriesTrendInsight.getDateCol();
    List<InsNRTxt> insNRTxts = new ArrayList<>();
    Boolean isDateInMs = categoryTimeSeriesTrendInsight.getDateInMs();
    String startDate = categoryTimeSeriesTrendInsight.getStartDate();
    String endDate = categoryTimeSeriesTrendInsight.getEndDate();


    List<InsNRCol> insNRCols = new ArrayList<>();
    List<InsNRDate> insNRDates = new ArrayList<>();


    // The non-date dimension comes first and the measure second, the reverse of the main
    // narration, where the measure leads.
    InsNRCol insNRCol1 = new InsNRCol(nonDateCol);
    insNRCols.add(insNRCol1);
    
    InsNRCol insNRCol2 = new InsNRCol(measureCol);
    insNRCols.add(insNRCol2);

    // start date
    InsNRDate insNRDate1 =
        new InsNRDate(isDateInMs.booleanValue(), (DescriptiveIOConf)insightData.getInsightsOverallConfiguration(),
            InsightFinderUtil
                .getFunction(InsightFinderUtil.getSQLFunction(categoryTimeSeriesTrendInsight.getDateFunction())),
            startDate);
    insNRDates.add(insNRDate1);

    // end date
    InsNRDate insNRDate2 =
        new InsNRDate(isDateInMs.booleanValue(), (DescriptiveIOConf)insightData.getInsightsOverallConfiguration(),
            InsightFinderUtil
                .getFunction(InsightFinderUtil.getSQLFunction(categoryTimeSeriesTrendInsight.getDateFunction())),
            endDate);
    insNRDates.add(insNRDate2);

    // INSIGHT_DATE_GRP_CAT
    InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder("INSIGHT_DATE_GRP_CAT", "INSIGHT_TITLE");
    // The title holder is given the dimension and measure column tokens under the "INSIGHT_TITLE"
    // sub-category.
    insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));

    InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
    // Passes the insight's own group and configuration straight to NarrationVizUtil, without the
    // DescriptiveIOConf cast used by the main narration.
    return NarrationVizUtil.getInsight(insightNarratorBuilder,insightData.getInsightGroup(),insightData.getInsightsOverallConfiguration());
  }

  @Override
  public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
    // Follows the same steps as the title method, but the holder uses the "INSIGHT_DESCRIPTION"
    // sub-category.
    CategoryTimeSeriesTrendInsight categoryTimeSeriesTrendInsight = ((CategoryTimeSeriesTrendInsight)insightData);
    InsightMeasure measureCol = categoryTimeSeriesTrendInsight.getInsightMeasure();
    InsightDimension nonDateCol = categoryTimeSeriesTrendInsight.getNonDateCol();
    InsightDimension dateCol = categoryTimeSeriesTrendInsight.getDateCol();
    List<InsNRTxt> insNRTxts = new ArrayList<>();
    Boolean isDateInMs = categoryTimeSeriesTrendInsight.getDateInMs();
    String startDate = categoryTimeSeriesTrendInsight.getStartDate();
    String endDate = categoryTimeSeriesTrendInsight.getEndDate();


    List<InsNRCol> insNRCols = new ArrayList<>();
    List<InsNRDate> insNRDates = new ArrayList<>();

    InsNRCol insNRCol1 = new InsNRCol(nonDateCol);
    insNRCols.add(insNRCol1);

    InsNRCol insNRCol2 = new InsNRCol(measureCol);
    insNRCols.add(insNRCol2);

    // start date
    InsNRDate insNRDate1 =
        new InsNRDate(isDateInMs.booleanValue(), (DescriptiveIOConf)insightData.getInsightsOverallConfiguration(),
            InsightFinderUtil
                .getFunction(InsightFinderUtil.getSQLFunction(categoryTimeSeriesTrendInsight.getDateFunction())),
            startDate);
    insNRDates.add(insNRDate1);

    // end date
    InsNRDate insNRDate2 =
        new InsNRDate(isDateInMs.booleanValue(), (DescriptiveIOConf)insightData.getInsightsOverallConfiguration(),
            InsightFinderUtil
                .getFunction(InsightFinderUtil.getSQLFunction(categoryTimeSeriesTrendInsight.getDateFunction())),
            endDate);
    insNRDates.add(insNRDate2);


    // INSIGHT_DATE_GRP_CAT
    InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder("INSIGHT_DATE_GRP_CAT", "INSIGHT_DESCRIPTION");
    // The description holder is given the start and end date tokens, both formatted with the
    // insight's date function and millisecond flag.
    insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
    InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
    return NarrationVizUtil.getInsight(insightNarratorBuilder,insightData.getInsightGroup(),insightData.getInsightsOverallConfiguration());
  }

  @Override
  public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
    // The explanation is the full main narration, including any ongoing-date note, so it returns
    // null in the same cases.
    return getNarrationInsightData(insightData);
  }
}
