/*
 * Narrates the total of a measure. getNarrationInsightData turns the aggregate's sum into a
 * Numeric of the measure's column type and copies the optional start/end range. It takes the
 * dimension's function for dates and chooses FORMULA or SUM as the narrated function.
 * getSumInsightNarration then picks one of three subcategories: the plain total, the total by a
 * non-date dimension, or the total across a date range whose ends differ. An insight without an
 * aggregate yields null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.SumInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class SumInsightNarration implements NarrationVisualization {
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData)
			throws NLPException {
		final SumInsight sumInsight = (SumInsight) insightData;
		if (sumInsight.getAggregate() != null) {
			// The sum goes through its string form and is parsed back according to the measure's
			// column type.
			final Numeric val = InsightSQLiteUtil.getNumericVal(sumInsight.getMeasure().getColumnType(), 
					String.valueOf(sumInsight.getAggregate().getSum()));
			Pair<String, String> startAndEndDates = null;
			// With no range, startAndEndDates stays null and the date-range case cannot be chosen
			// later.
			if(sumInsight.getAggregate().getRange() != null) {
				startAndEndDates = new Pair<>(sumInsight.getAggregate().getRange().getFirst(),
						sumInsight.getAggregate().getRange().getSecond());
			}
			Function measureFunction = null, function = null;
			// The dimension's function is used only to format the two range dates in the date
			// case.
			if(sumInsight.getDimension() != null) {
				function = sumInsight.getDimension().getFunction();
			}
			// booleanValue() unboxes the flag, so a null from isFormulaColumn throws a
			// NullPointerException; otherwise the narrated function is FORMULA or SUM, regardless
			// of the measure's own function.
			measureFunction = sumInsight.getMeasure().isFormulaColumn().booleanValue() ? 
					Function.FORMULA : Function.SUM;
			// The SQL aggregate comes from the measure's own function, separately from the
			// narrated one; getSumInsightNarration reads only the insight column from queryCol.
			final QueryFunction sqlMeaAggFun = InsightFinderUtil
					.getAggMeasureFunction(sumInsight.getMeasure(),
							InsightFinderUtil.getSQLFunction(
							sumInsight.getMeasure().getFunction()));
			final QueryColumn queryCol = new QueryColumn(sumInsight
					.getMeasure(), sqlMeaAggFun);
			return getSumInsightNarration(
					queryCol, sumInsight.getDimension(),
					val, measureFunction, startAndEndDates, function,
					insightData.getInsightGroup(), 
					(DescriptiveIOConf)insightData.getInsightsOverallConfiguration());
		}
		return null;
	}
	
	@Override
	public String getTimeStatsKey() {
		return "SUM_INSIGHT_NR";
	}
	
	/**
	 * Builds the sum narration, optionally mentioning the dimension or the date range.
	 */
	private static NarrationInsightData getSumInsightNarration(QueryColumn queryCol, InsightColumn dimCol, Numeric totalVal,
			Function measureFunction, Pair<String, String> startAndEndDates,
			Function dateFunction,
			InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {
		String insightSubCat;
		String insightCat;
		// When no function is given, no narration is built and null is returned.
		if(measureFunction != null) {
			List<InsNRCol> insNRCols = new ArrayList<>();
			List<InsNRNum> insNRNums = new ArrayList<>();
			List<InsNRFun> insNRFuns = new ArrayList<>();
			List<InsNRDate> insNRDates = new ArrayList<>();
			//fun
			final InsNRFun insNRFun = InsightColumnUtil.isAxisLabelModified(queryCol.getInsightCol()) ? null : new InsNRFun(measureFunction);
			insNRFuns.add(insNRFun);
			//insNRCol
			final InsNRCol insNRCol1 = new InsNRCol(queryCol.getInsightCol());
			insNRCols.add(insNRCol1);
			//num
			final InsNRNum insNRNum1 = new InsNRNum(queryCol.getInsightCol().getFormat(),
					totalVal, InsightNarrationType.NUMBER);
			insNRNums.add(insNRNum1);
			
			// fill default category & subcategory.
			insightCat = "INSIGHT_SUM_CAT";
			insightSubCat = "INSIGHT_SUM_CASE1_SC";

			// The dimension case needs a table name, a column name and a non-date type. A date
			// dimension instead needs a range whose start and end strings differ; an equal pair, a
			// missing range or no dimension keeps the plain total case.
			if (dimCol != null && dimCol.getTableName() != null && dimCol.getColumnName() != null &&
					dimCol.getColumnType() != ColumnType.DATE) {
				//insNRCol
				final InsNRCol insNRCol2 = new InsNRCol(dimCol); 
				insNRCols.add(insNRCol2);
				insightSubCat = "INSIGHT_SUM_CASE2_SC";
			} else if(dimCol != null && dimCol.getColumnType() == ColumnType.DATE && 
					startAndEndDates != null && !startAndEndDates.getFirst().equals(startAndEndDates.getSecond())) {
				//insNRDate
				final InsNRDate insNRDate1 = new InsNRDate(insightConfiguration, dateFunction, startAndEndDates.getFirst()); 
				insNRDates.add(insNRDate1);
				final InsNRDate insNRDate2 = new InsNRDate(insightConfiguration, dateFunction, startAndEndDates.getSecond());
				insNRDates.add(insNRDate2);
				insightSubCat = "INSIGHT_SUM_CASE3_SC";
			}
			
			// The dates array is empty outside the date-range case, and the column array holds one
			// or two columns.
			final InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(
					insightCat, insightSubCat);
			insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
			insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
			insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
			insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
			return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
		}
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData)
			throws NLPException {
		// No title, description or explanation is built for this insight, so callers get null from
		// these three methods.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(
			DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(
			DescriptiveID insightData) throws NLPException {
		return null;
	}
}
