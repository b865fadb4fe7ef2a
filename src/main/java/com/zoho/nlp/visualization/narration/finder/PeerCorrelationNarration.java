/*
 * Turns a peer correlation insight into narration data. It picks a template sub-category from the
 * strength and sign of the leading correlation, then fills that template with the correlated
 * values and the measure. getNarrationInsightData casts the insight, unpacks its measure,
 * dimension, correlated entities, group and configuration, and hands them to
 * getCorrelationInsightNarration. That method builds an InsightNarrationHolder and passes it
 * through NarrationVizUtil.getInsight. Only the first correlated entity's value drives the band
 * choice, while the list size decides between single and multi templates. Weak, zero or missing
 * correlations yield null rather than narration.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.correlation.CorrelatedEntity;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PeerCorrelationInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle the construction of the {@link NarrationInsightData} from the
 * {@link DescriptiveID} of a PeerCorrelationInsight.
 */

public class PeerCorrelationNarration implements NarrationVisualization {
    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException
    {
        try
        {
            // The cast requires a PeerCorrelationInsight; any other type throws
            // ClassCastException, which the generic catch below wraps.
            PeerCorrelationInsight peerCorrelationInsight = (PeerCorrelationInsight) insightData;
            return getCorrelationInsightNarration(peerCorrelationInsight.getInsightMeasure(), peerCorrelationInsight.getInsightDimension(), peerCorrelationInsight.getCorrelatedEntities(), peerCorrelationInsight.getInsightGroup(), (DescriptiveIOConf)peerCorrelationInsight.getInsightsOverallConfiguration());
        }
        catch(com.zoho.nlp.exception.NLPException ne)
        {
            // NLPException is rethrown unchanged so its own error code survives instead of being
            // rewrapped by the generic catch.
            throw ne;
        }
        catch(Exception e)
        {
            // Any other failure, such as a wrong insight type or an empty entity list, becomes
            // INSIGHT_FAILED with the cause kept.
            throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
        }
    }

    @Override
    public String getTimeStatsKey(){
        return "PEER_CORRELATION_INSIGHT_NR";
    }


    @SuppressWarnings("ConstantConditions")
    private static NarrationInsightData getCorrelationInsightNarration(InsightColumn measureColumn,
                                                                       InsightColumn dimensionColumn,
                                                                       List<CorrelatedEntity> correlatedEntities,
                                                                       InsightGroup insightGroup,
                                                                       DescriptiveIOConf insightConfiguration) throws NLPException
    {

        String insightCategory = "INSIGHT_SPECIFIC_PEER_CORRELATION_CAT";
        String insightSubCategory = null;
        // Only the first entity's correlation picks the band, so the list is expected to be
        // non-empty; an empty list throws here.
        Double correlationVal = correlatedEntities.get(0).getCorrelation();
        InsightNarrationType insightNarrationType = InsightNarrationType.NUMBER;

        // A null or exactly zero correlation skips all narration and the method falls through to
        // return null.
        if (correlationVal != null && correlationVal != 0)
        {
            // Bands are CASE3 for 0.75 up to below 0.8, CASE2 for 0.8 up to below 0.9, and CASE1
            // for 0.9 and above, with mirrored negative bands CASE6, CASE5 and CASE4. The _SC
            // suffix is used for one entity and _MC for more. For example, 0.85 with three
            // entities gives CASE2_MC and -0.76 with one gives CASE6_SC. Values strictly between
            // -0.75 and 0.75 match no band and leave the sub-category null.
            if (correlationVal >= 0.75 && correlationVal < 0.8)
            {
                if (correlatedEntities.size() == 1) {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE3_SC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                } else {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE3_MC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
            }
            else if (correlationVal >= 0.8 && correlationVal < 0.9)
            {
                if (correlatedEntities.size() == 1) {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE2_SC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                } else {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE2_MC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
                }
            else if (correlationVal >= 0.9)
            {
                if (correlatedEntities.size() == 1)
                {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE1_SC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
                else
                {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE1_MC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
            }
            else if (correlationVal <= -0.75 && correlationVal > -0.8)
            {
                if (correlatedEntities.size() == 1)
                {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE6_SC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
                else
                {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE6_MC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
            }
            else if (correlationVal <= -0.8 && correlationVal > -0.9)
            {
                if (correlatedEntities.size() == 1)
                {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE5_SC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
                else
                {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE5_MC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
            }
            else if (correlationVal <= -0.9)
            {
                if (correlatedEntities.size() == 1)
                {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE4_SC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
                else
                {
                    insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE4_MC";
                    insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                }
            }

            // With several entities the correlation number is not narrated; the template instead
            // gets the shared first value and the list of peers.
            if(correlatedEntities.size() > 1)
            {
                // Collects the second value of each entity's pair in list order, giving the peers
                // that the first value correlates with.
                List<String> correlatedPeers = new ArrayList<>(0);
                for (CorrelatedEntity entity : correlatedEntities)
                {
                    correlatedPeers.add(entity.getCorrelatedEntites().getSecond());
                }

                List<InsNRTxt> insNRTxts = new ArrayList<>();

                /*
                 * First text - holds the correlatedEntity
                 * */
                InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(correlatedEntities.get(0).getCorrelatedEntites().getFirst(), InsightNarrationType.KEY_TEXT_VALUE,
                        Boolean.FALSE, Boolean.TRUE);
                // The alt token comes from the dimension column, so the value can be referred to
                // through the dimension's metadata.
                insNRTxt1.setAltToken(dimensionColumn.getMetaAsAltToken());
                insNRTxts.add(insNRTxt1);

                /*
                 * Second text - holds the list of peer dimension values
                 * */

                InsNRMultiTxt insNRMultiTxt1 = new InsNRMultiTxt(correlatedPeers.toArray(new String[correlatedPeers.size()]), dimensionColumn.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                insNRTxts.add(insNRMultiTxt1);

                // The measure column is taken from the first entity, not from the measureColumn
                // parameter.
                InsNRCol insNRCol = new InsNRCol(correlatedEntities.get(0).getInsightMeasure(), Boolean.FALSE, Boolean.FALSE);
                InsNRCol[] insNRCols = {insNRCol};

                InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
                insightNarrationHolder.setInsightCols(insNRCols);
                insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()])));

                // insightCategory is a constant, so this only tests the sub-category; if no band
                // matched, the holder built above is dropped and null is returned at the end.
                if(insightCategory!=null&&insightSubCategory!=null) {
                    return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup,insightConfiguration);
                }
            }
                else
                {

                    // With exactly one entity, both values of its pair become text slots, first
                    // then second, each with the dimension alt token, and the correlation itself
                    // is added as a number.
                    InsNRCol insNRCol = new InsNRCol(correlatedEntities.get(0).getInsightMeasure());
                    Pair<String, String> criteriaValues = correlatedEntities.get(0).getCorrelatedEntites();
                    String firstCatVal = criteriaValues.getFirst();
                    String secondCatVal = criteriaValues.getSecond();
                    InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(firstCatVal, InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                    insNRTxt1.setAltToken(dimensionColumn.getMetaAsAltToken());
                    InsNRSingleTxt insNRTxt2 = new InsNRSingleTxt(secondCatVal, InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                    insNRTxt2.setAltToken(dimensionColumn.getMetaAsAltToken());
                    InsNRCol[] insNRCols = {insNRCol};
                    InsNRSingleTxt[] insNRTxt = {insNRTxt1, insNRTxt2};
                    NumberFormat nf = new NumberFormat();
                    // The correlation is narrated with two decimal points.
                    nf.setDecimalPoints(2);
                    // Every matched band sets POSITIVE_NUMBER, the negative ones included; the
                    // NUMBER default only survives when no band matched, and then the check below
                    // returns null.
                    InsNRNum insNRNum = new InsNRNum(nf, new GenericDouble(correlationVal.doubleValue()), insightNarrationType);
                    InsNRNum[] insiNRNums = {insNRNum};


                    if(insightCategory!=null&&insightSubCategory!=null) {
                        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
                        insightNarrationHolder.setInsightCols(insNRCols);
                        insightNarrationHolder.setInsightTextVals(insNRTxt);
                        insightNarrationHolder.setInsightNumVals(insiNRNums);
                        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup,insightConfiguration);

                    }
                }
        }
        // Reached for null, zero or out-of-band correlations, and for a multi-entity list whose
        // value matched no band.
        return null;
    }

    @Override
    public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {

        // No separate title is built; this returns null, as do the description and explanation
        // methods below, so only getNarrationInsightData produces narration.
        return null;
    }

    @Override
    public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {

        return null;
    }

    @Override
    public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {

        return null;
    }

}
