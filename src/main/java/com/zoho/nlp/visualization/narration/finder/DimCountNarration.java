/*
 * Narrates a dimension insight's count under a single distinct-count sub-category.
 * getNarrationInsightData turns the count into a numeric typed by the dimension's column type. It
 * passes the dimension as the column to getCountInsightNarration1, which builds one holder with
 * that column and the number. The title, description and explanation methods return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimCountInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class DimCountNarration implements NarrationVisualization
{
    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insight) throws NLPException
    {
        // The cast throws ClassCastException for any other descriptive insight type.
        DimCountInsight dimCountInsight= (DimCountInsight) insight;

        // The count is written out as text and parsed back by InsightSQLiteUtil according to the
        // dimension's column type, so the resulting numeric follows the column's type.
        Numeric aggVal = InsightSQLiteUtil.getNumericVal(dimCountInsight.getDimension().getColumnType(), String.valueOf(dimCountInsight.getCount().getValue()));

        // The dimension fills the meaColumn position and null is passed as dimensionCol.
        return getCountInsightNarration1(dimCountInsight.getDimension(), null, aggVal, dimCountInsight.getInsightGroup(), (DescriptiveIOConf) dimCountInsight.getInsightsOverallConfiguration());
    }

    @Override
    public NarrationInsightData getInsightDataTitle(DescriptiveID insight) throws NLPException
    {
        return null;
    }

    @Override
    public NarrationInsightData getInsightDataDescription(DescriptiveID insight) throws NLPException
    {
        return null;
    }

    @Override
    public NarrationInsightData getInsightDataExplanation(DescriptiveID insight) throws NLPException
    {
        return null;
    }

    @Override
    public String getTimeStatsKey()
    {
        return "DIM_COUNT_INSIGHT_NR";
    }

    /**
     * Create insight data for Different Count of Categories
     */
    public static NarrationInsightData getCountInsightNarration1(InsightColumn meaColumn, InsightColumn dimensionCol, Numeric totalVal, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException
    {
        List<InsNRCol> insCols = new ArrayList<>();
        List<InsNRNum> insNums = new ArrayList<>();

        // The last flag is true only for counts above 1: a count of 3 gives true, while 1 or 0
        // gives false.
        InsNRCol insCol1 = new InsNRCol(meaColumn, false, totalVal.toLong() > 1 ? true : false);
        insCols.add(insCol1);

        InsNRNum insNum1 = new InsNRNum(totalVal, InsightNarrationType.NUMBER);
        insNums.add(insNum1);

        String insightCat = "INSIGHT_COUNT_CAT";
        // Every count uses this one sub-category; only the column flag above varies with the
        // count.
        String insightSubCat = "INSIGHT_DISTINCT_COUNT_CASE1_SC";

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
        insightNarrationHolder.setInsightCols(insCols.toArray(new InsNRCol[insCols.size()]));
        insightNarrationHolder.setInsightNumVals(insNums.toArray(new InsNRNum[insNums.size()]));

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);

        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
    }
}
