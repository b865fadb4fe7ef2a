/*
 * Builds the widget view for a criteria sum insight. The label is a JSON narration from
 * INSIGHT_SUM_CAT case 1, carrying the measure's column and, unless its axis label was modified,
 * its function. The value is the sum from the Aggregate stored for the insight's criteria value,
 * formatted by the measure's currency, number or percent format into a prefix, a value and a unit.
 * The secondary, primary KPI and secondary KPI views all return null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.CriteriaSumInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import org.json.JSONArray;

public class CriteriaSumInsightWidgetPictorialViz extends WidgetPictorialViz
{

	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException 
	{
		WidgetLabel widgetLabel = getInsightWidgetLabel(insightData);
		WidgetData widgetData = getInsightWidgetData(insightData);
		// One primary widget is returned, tagged with the key "sum".
		return new PrimaryWidgetVisualization[] {new PrimaryWidgetVisualization(new WidgetValue(widgetLabel, widgetData), "sum")};
	}
	
	private static WidgetLabel getInsightWidgetLabel(DescriptiveID insightData) throws NLPException 
	{		
		// The cast assumes the caller passes a CriteriaSumInsight, and any other type throws a
		// ClassCastException.
		CriteriaSumInsight sumInsight = (CriteriaSumInsight) insightData;
		InsightMeasure measure = sumInsight.getMeasure();
		String insightCategory = "INSIGHT_SUM_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";

		// When isAxisLabelModified reports true, the function slot is null and the funs array
		// holds a single null entry. The narration then gets no function text, only the column.
		InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null;
		InsNRCol insNRCol1 = new InsNRCol(measure);
		
		InsNRFun[] insNRFuns = {insNRFun1};
		InsNRCol[] insNRCols = {insNRCol1};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		insightNarrationHolder.setInsightCols(insNRCols);
				
		InsightNarratorBuilder nrBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		// The narration's "insightval" JSON array becomes the widget label. org.json throws if
		// that key is absent.
		JSONArray narration = NarrationVizUtil.getInsight(nrBuilder, sumInsight.getInsightGroup(), sumInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
		
		return new WidgetLabel(narration);
	}
	
	/**
	 * Joins the function text and the column name with one space and skips whichever is null or
	 * empty. For example, "Sum" and "Sales" give "Sum Sales", and an empty function with "Sales"
	 * gives "Sales". If both are empty, the result is "".
	 */
	private static String getMeasureWidgetLabel(InsightMeasure insightMeasure, Language language) {
		String columnName = getColumnName(insightMeasure, language);
		String funcString = getColumnFunction(insightMeasure, language);
		String widgetLabel = "";
		if(funcString != null && !funcString.isEmpty())
			widgetLabel += funcString;
		
		if(columnName != null && !columnName.isEmpty()) {
			if(widgetLabel != null && !widgetLabel.isEmpty())
				widgetLabel += " ";
			widgetLabel += columnName;
		}
		
		return widgetLabel;
	}
	
	/**
	 * The display name is title-cased by the LinguisticAPI for the given language. A null or empty
	 * name is returned unchanged.
	 */
	private static String getColumnName(InsightColumn column, Language language) {
		LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(language);
		String columnName = column.getDisplayColumnName();
		if(columnName != null && !columnName.isEmpty())
			columnName = linguisticAPI.toTitleCase(columnName);
		return columnName;
	}
	
	/**
	 * The function's narration text comes from the templates for the language and has its first
	 * letter capitalized. A null or empty result is returned unchanged.
	 */
	private static String getColumnFunction(InsightMeasure measure, Language language) {
		String funcString = InsightNarrationTemplatesHandler.getFunctionNarration(measure.getFunction(), language);
		if(funcString != null && !funcString.isEmpty()) {
			LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(language);
			funcString = linguisticAPI.capitalizeFirstLetter(funcString);
		}
		return funcString;
	}
	
	private static WidgetData getInsightWidgetData(DescriptiveID insightData) {
		CriteriaSumInsight sumInsight = (CriteriaSumInsight) insightData;
		// The aggregate is read from the category map under the insight's criteria value, so an
		// entry must exist for that value.
		Aggregate aggregate = sumInsight.getCategoryAggregate().getCategoryAggregateMap().get(sumInsight.getCriteriaValue());
		InsightMeasure insightMeasure = sumInsight.getMeasure();
		Language language=sumInsight.getInsightsOverallConfiguration().getLanguage();
		String countryCode = sumInsight.getInsightsOverallConfiguration().getCountryCode();
		Double sum = aggregate.getSum();
		String currencyRep = "NONE";
		String unit = "NONE";
		// Unlike the min/max widget, the value itself stays "NONE" when the format is none of the
		// three types checked, and the raw sum is then not shown.
		String value = "NONE";
		if( insightMeasure.getFormat() instanceof CurrencyFormat)
		{
			CurrencyFormat currencyFormat = (CurrencyFormat)insightMeasure.getFormat();
			currencyRep=currencyFormat.getCurrencyRep();
			if(currencyFormat.getRoundingMode()!=null)			
				unit = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), sum, language,countryCode);
			value = ValueFormatUtil.getCurrencyFormatNumber(sum, currencyFormat,language,countryCode);
		}
		else if(insightMeasure.getFormat() instanceof NumberFormat)
		{
			NumberFormat numberFormat = (NumberFormat)insightMeasure.getFormat();
			// Here the value is formatted before the unit is computed. The order does not matter,
			// because sum is never overwritten and both calls read the same number.
			value = ValueFormatUtil.getNumberFormatValue(sum, numberFormat, language,countryCode);
			if(numberFormat.getRoundingMode()!=null)
				unit = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), sum, language,countryCode);
		}
		else if(insightMeasure.getFormat() instanceof PercentFormat)
		{
			PercentFormat format = (PercentFormat) insightMeasure.getFormat();
			// A percent format gets no prefix or unit, so both stay "NONE".
			value = ValueFormatUtil.getFormattedPercentVal(sum, format, language,countryCode);
		}
		return new WidgetData(currencyRep, value, unit);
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

}
