/*
 * Builds one primary widget for a count insight from a narrated label and a formatted count value,
 * for either a dimension count or a measure count. getPrimaryWidgetValue calls a label dispatcher
 * and a data dispatcher, and each routes on the insight label and the runtime subtype to a case-1
 * helper; any other combination gives null. Label helpers render a narration through
 * NarrationVizUtil. Data helpers format the count with InsightNarrator using the insight's
 * language and country code. The secondary and KPI widget methods return null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.Count;
import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimCountInsight;
import com.zoho.nlp.insights.insightdata.MeaCountInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import org.json.JSONArray;

public class CountInsightPictorialViz extends WidgetPictorialViz {

	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
		// Either part may be null when the label is not INSIGHT_COUNT_CASE1_SC or the insight is
		// neither subtype; the widget is still built under the key count.
		WidgetLabel widgetLabel = getInsightWidgetLabel(insightData);
		WidgetData widgetData = getInsightWidgetData(insightData);
		PrimaryWidgetVisualization primaryWidgetVisualization = new PrimaryWidgetVisualization(new WidgetValue(widgetLabel,widgetData),"count");
		return new PrimaryWidgetVisualization[] {primaryWidgetVisualization};
	}

	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
		return null;
	}

	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) {
		return null;
	}

	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) {
		return null;
	}

	private static WidgetLabel getInsightWidgetLabel(DescriptiveID insightData) throws NLPException {
		String insightLabel = insightData.getInsightGroup().getInsightLabel();
		// Both dispatchers test the same label and subtypes in the same order, so the label and
		// the data always come from matching helpers.
		if (insightLabel.equals("INSIGHT_COUNT_CASE1_SC") &&insightData instanceof DimCountInsight) {
			return getDimCountInsightWidgetLabelC1(insightData);
		}else if(insightLabel.equals("INSIGHT_COUNT_CASE1_SC") && insightData instanceof MeaCountInsight) {
			return getMeaCountInsightWidgetLabelC1(insightData);
		}
		return null;
	}
	
	private static WidgetData getInsightWidgetData(DescriptiveID insightData) {
		String insightLabel = insightData.getInsightGroup().getInsightLabel();
		if (insightLabel.equals("INSIGHT_COUNT_CASE1_SC") &&insightData instanceof DimCountInsight) {
			return getDimCountInsightWidgetDataC1(insightData);
		}else if(insightLabel.equals("INSIGHT_COUNT_CASE1_SC") && insightData instanceof MeaCountInsight) {
			return getMeaCountInsightWidgetDataC1(insightData);
		}
		return null;
	}

	/**
	 * Dimension counts always use narration sub-category CASE2 and pass the dimension as the only
	 * narration column.
	 */
	private static WidgetLabel getDimCountInsightWidgetLabelC1(DescriptiveID insightData) throws NLPException {
		DimCountInsight dimCountInsight = (DimCountInsight)insightData;
		Count count = dimCountInsight.getCount();
		InsightDimension insightDimension =  dimCountInsight.getDimension();
		String insightCategory = "INSIGHT_COUNT_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
		// The third InsNRCol argument is TRUE only when the count's long value exceeds 1: a count
		// of 1 gives FALSE and a count of 2 gives TRUE.
		InsNRCol insNRCol = new InsNRCol(insightDimension, Boolean.FALSE, (count.getValue().longValue()>1L)?Boolean.TRUE:Boolean.FALSE);
		InsNRCol[] insNRCols = {insNRCol};
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		JSONArray narration= NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), dimCountInsight.getInsightGroup(), dimCountInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
		return new WidgetLabel(narration);
	}

	private static WidgetLabel getMeaCountInsightWidgetLabelC1(DescriptiveID insightData) throws NLPException {
		MeaCountInsight meaCount = (MeaCountInsight)insightData;
		Count count = meaCount.getCount();
		InsightMeasure insightMeasure = meaCount.getMeasure();
		String insightCategory ="INSIGHT_COUNT_CAT";
		String insightSubCategory =null;
		// Measures aggregated with Function.COUNT get sub-category CASE1; any other function gets
		// CASE2, the same one used for dimensions.
		if(insightMeasure.getFunction()==Function.COUNT){
			insightSubCategory= "INSIGHT_WIDGET_NARRATION_CASE1";
		}else{
			insightSubCategory= "INSIGHT_WIDGET_NARRATION_CASE2";
		}
		InsNRCol insNRCol = new InsNRCol(insightMeasure, Boolean.FALSE, (count.getValue().longValue()>1L)?Boolean.TRUE:Boolean.FALSE);
		InsNRCol[] insNRCols = {insNRCol};
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		JSONArray narration= NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), meaCount.getInsightGroup(), meaCount.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
		return new WidgetLabel(narration);
	}
	
	private static WidgetData getDimCountInsightWidgetDataC1(DescriptiveID insightData) {
		DimCountInsight dimCountInsight = (DimCountInsight)insightData;
		Count count = dimCountInsight.getCount();
		InsightDimension insightDimension =  dimCountInsight.getDimension();
		// The raw count goes through its string form into a Numeric of the dimension column's type
		// before it is narrated.
		Numeric aggVal = InsightSQLiteUtil.getNumericVal(insightDimension.getColumnType(),String.valueOf(count.getValue()));
		InsNRNum insNRNum = new InsNRNum(aggVal,InsightNarrationType.NUMBER);
		Language language = dimCountInsight.getInsightsOverallConfiguration().getLanguage();
		String countryCode = dimCountInsight.getInsightsOverallConfiguration().getCountryCode();
		String symbol= "NONE";
		String unit = "NONE";
		// A new InsNRNum is built only to read its format. When it has none, the overload without
		// a format is used, which takes only the language and country code.
		Format format= insNRNum.getFormat();
		String value;
		if(format!=null) {
			value = InsightNarrator.getNumValNarration(aggVal, format, language,countryCode);
		}else {
			value = InsightNarrator.getNumValNarration(aggVal, language,countryCode);
		}
		// A null narration gives null data rather than a WidgetData with a null value.
		if(value!=null) {
			return new WidgetData(symbol,value, unit);
		}
		return null;
	}

	
	/**
	 * Follows the same steps as the dimension version, but builds the Numeric with the measure
	 * column's type.
	 */
	private static WidgetData getMeaCountInsightWidgetDataC1(DescriptiveID insightData) {
		MeaCountInsight meaCountInsight = (MeaCountInsight)insightData;
		Count count = meaCountInsight.getCount();
		InsightMeasure insightMeasure = meaCountInsight.getMeasure();
		Numeric aggVal = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),String.valueOf(count.getValue()));
		InsNRNum insNRNum = new InsNRNum(aggVal,InsightNarrationType.NUMBER);
		Language language = meaCountInsight.getInsightsOverallConfiguration().getLanguage();
		String countryCode = meaCountInsight.getInsightsOverallConfiguration().getCountryCode();
		String symbol= "NONE";
		String unit = "NONE";
		Format format= insNRNum.getFormat();
		String value;
		if(format!=null) {
			value = InsightNarrator.getNumValNarration(aggVal, format, language,countryCode);
		}else {
			value = InsightNarrator.getNumValNarration(aggVal, language,countryCode);
		}
		if(value!=null) {
			return new WidgetData(symbol,value, unit);
		}
		return null;
	}
}
