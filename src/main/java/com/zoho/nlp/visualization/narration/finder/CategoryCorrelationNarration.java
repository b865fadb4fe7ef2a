/*
 * Turns a category correlation insight, whose correlated entity holds a measure and a pair of
 * category values, into narration and title data. The narration path picks increase or decrease
 * wording from the sign of the correlation. It packs the measure column, both category values and
 * the correlation number into a holder that NarrationVizUtil resolves with the insight group and
 * configuration. The title path reuses the column and category texts under a title sub-category,
 * without the number or alt tokens. Description and explanation requests return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.correlation.CorrelatedEntity;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CategoryCorrelationInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

public class CategoryCorrelationNarration implements NarrationVisualization {

    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
        CategoryCorrelationInsight criteriaCorrelationInsight = (CategoryCorrelationInsight) insightData;
        CorrelatedEntity correlatedEntity = criteriaCorrelationInsight.getCorrelatedEntity();
        // The insight's dimension supplies the alt tokens for both category values; the overall
        // configuration is cast to DescriptiveIOConf, so any other configuration type throws
        // ClassCastException.
        return getCriteriaCorrelationInsight(correlatedEntity, criteriaCorrelationInsight.getInsightDimension(), criteriaCorrelationInsight.getInsightGroup(), (DescriptiveIOConf) criteriaCorrelationInsight.getInsightsOverallConfiguration());
    }

    @Override
    public String getTimeStatsKey() {
        return "CATEGORY_CORRELATION_INSIGHT_NR";
    }

    private static NarrationInsightData getCriteriaCorrelationInsight(CorrelatedEntity correlatedEntity, InsightDimension nonDateDimension, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {
        // A null correlated entity makes the whole method return null.
        if(correlatedEntity != null){
            String insightCategory = "INSIGHT_ONLY_ONE_NONDATE_CORRELATION_CAT";
            Double correlation = correlatedEntity.getCorrelation();
            correlatedEntity.getpValue();
            String insightSubCategory;
            InsightNarrationType insightNarrationType=null;
            // The correlation is unboxed in this comparison, so it must be non-null. Only a
            // strictly positive value picks the INC sub-category with POSITIVE_NUMBER; zero and
            // negatives pick DEC with NEGATIVE_NUMBER, so a correlation of 0.0 is narrated as a
            // decrease.
            if(correlation>0) {
                insightSubCategory = "INSIGHT_ONLY_ONE_NONDATE_CORRELATION_INC_SC";
                insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
            }
            else{
                insightSubCategory = "INSIGHT_ONLY_ONE_NONDATE_CORRELATION_DEC_SC";
                insightNarrationType=InsightNarrationType.NEGATIVE_NUMBER;
            }

            InsNRCol insNRCol = new InsNRCol(correlatedEntity.getInsightMeasure());
            Pair<String,String> criteriaValues = correlatedEntity.getCorrelatedEntites();
            String firstCatVal = criteriaValues.getFirst();
            String secondCatVal = criteriaValues.getSecond();

            // Both category values become key text values with the same flags, each carrying the
            // dimension's metadata as its alt token; the pair's first and second entries keep that
            // order in the text array.
            InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(firstCatVal, InsightNarrationType.KEY_TEXT_VALUE,Boolean.FALSE,Boolean.TRUE);
            insNRTxt1.setAltToken(nonDateDimension.getMetaAsAltToken());
            InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(secondCatVal, InsightNarrationType.KEY_TEXT_VALUE,Boolean.FALSE,Boolean.TRUE);
            insNRTxt2.setAltToken(nonDateDimension.getMetaAsAltToken());

            InsNRCol[] insNRCols = {insNRCol};
            InsNRSingleTxt[] insNRTxt = {insNRTxt1, insNRTxt2};

            // The correlation keeps its sign and is shown with two decimal points; a value such as
            // -0.734 is passed as is, alongside the NEGATIVE_NUMBER type.
            NumberFormat nf = new NumberFormat();
            nf.setDecimalPoints(2);

            InsNRNum insNRNum = new InsNRNum(nf, new GenericDouble(correlation), insightNarrationType);
            InsNRNum[] insiNRNums = {insNRNum};

            if(insightCategory != null && insightSubCategory != null) {
                InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
                insightNarrationHolder.setInsightCols(insNRCols);
                insightNarrationHolder.setInsightTextVals(insNRTxt);
                insightNarrationHolder.setInsightNumVals(insiNRNums);
                return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
            }
        }

        return null;
    }

    @Override
    public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
        // This path has no null check, so the insight must carry a correlated entity. The title
        // reuses the measure column and both category texts, without alt tokens or the correlation
        // number, under the fixed INSIGHT_TITLE sub-category, and passes the overall configuration
        // uncast.
        CategoryCorrelationInsight criteriaCorrelationInsight = (CategoryCorrelationInsight) insightData;
        CorrelatedEntity correlatedEntity = criteriaCorrelationInsight.getCorrelatedEntity();
        InsNRCol insNRCol = new InsNRCol(correlatedEntity.getInsightMeasure());
        Pair<String,String> criteriaValues = correlatedEntity.getCorrelatedEntites();
        String firstCatVal = criteriaValues.getFirst();
        String secondCatVal = criteriaValues.getSecond();

        InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(firstCatVal, InsightNarrationType.KEY_TEXT_VALUE,Boolean.FALSE,Boolean.TRUE);
        InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(secondCatVal, InsightNarrationType.KEY_TEXT_VALUE,Boolean.FALSE,Boolean.TRUE);

        InsNRCol[] insNRCols = {insNRCol};
        InsNRSingleTxt[] insNRTxt = {insNRTxt1, insNRTxt2};

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder("INSIGHT_ONLY_ONE_NONDATE_CORRELATION_CAT", "INSIGHT_TITLE");
        insightNarrationHolder.setInsightCols(insNRCols);
        insightNarrationHolder.setInsightTextVals(insNRTxt);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
    }

    /**
     * No description or explanation narration is produced for this insight; both requests return
     * null.
     */
    @Override
    public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
        return null;
    }

    @Override
    public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
        return null;
    }
}
