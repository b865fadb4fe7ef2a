/*
 * Builds the widget views for a criteria min/max insight: it finds the PeakValley entry for the
 * insight's criteria value, shows its average as one primary widget, and shows its maximum and
 * minimum as a positive and a negative KPI widget. Each value arrives as a string. It is parsed to
 * a double and then formatted by the measure's format type (currency, number or percent) into a
 * prefix, a value and a suffix for WidgetData. The labels are JSON narrations from
 * INSIGHT_PEAK_VALLEY_CAT cases 1 to 3. The max and min labels carry the dates on which those
 * values occurred. Both secondary views return null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.PeakValley;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.CriteriaMinMaxInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.List;

import org.json.JSONArray;

/**
 * Every method casts the DescriptiveID it receives to CriteriaMinMaxInsight without a check, so
 * any other insight type fails with a ClassCastException.
 */
public class CriteriaMinMaxWidgetPictorialViz extends WidgetPictorialViz{

	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
		CriteriaMinMaxInsight criteriaMinMaxInsight = (CriteriaMinMaxInsight)insightData;
		// The insight must hold an entry for its own criteria value in the category map, because
		// the average is read from that entry.
		PeakValley categoryMinMaxInstance = criteriaMinMaxInsight.getCategoryPeakValley().getCategoryPeakValleyMap().get(criteriaMinMaxInsight.getCriteriaValue());
		InsightMeasure insightMeasure = criteriaMinMaxInsight.getMeasure();

		WidgetLabel widgetLabel=new WidgetLabel(getAverageNarration(criteriaMinMaxInsight));
		// The average is stored as text. Double.parseDouble throws on a null or non-numeric
		// string. Otherwise the value is passed to formatToPrecision with precision 2 and turned
		// back into a string with +"", because each format branch below parses it again.
		String val=categoryMinMaxInstance.getAvgValue();
		val=ValueFormatUtil.formatToPrecision(Double.parseDouble(val), 2)+"";
		// "NONE" marks an absent prefix or suffix. Both stay "NONE" when the format is none of the
		// three types checked. The suffix also stays "NONE" when no rounding mode is set, and for
		// percent values.
		String prefix="NONE";
		String suffix="NONE";
		if(criteriaMinMaxInsight.getMeasure().getFormat() instanceof CurrencyFormat)
		{
			CurrencyFormat currencyFormat = (CurrencyFormat)criteriaMinMaxInsight.getMeasure().getFormat();
			prefix=currencyFormat.getCurrencyRep();
			// The unit suffix is worked out from the rounding mode and the numeric average before
			// val is replaced on the next line. After that, val holds a formatted display string
			// that is not meant to be parsed again.
			if(currencyFormat.getRoundingMode()!=null)			
				suffix=ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(val), insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
			// The currency symbol goes into the prefix, and this call yields only the number text
			// that follows it.
			val=ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(val), currencyFormat,criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
		}
		else if(insightMeasure.getFormat() instanceof NumberFormat)
		{
			NumberFormat numberFormat = (NumberFormat)insightMeasure.getFormat();
			// A number format gets a unit suffix, like currency, but no prefix.
			if(numberFormat.getRoundingMode()!=null)
				suffix=ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(val), criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
			val=ValueFormatUtil.getNumberFormatValue(Double.parseDouble(val), numberFormat, criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(), criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
		}
		else if(insightMeasure.getFormat() instanceof PercentFormat)
		{
			// Percent values get neither a prefix nor a suffix, so both stay "NONE".
			PercentFormat format = (PercentFormat) insightMeasure.getFormat();
			val=ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(val), format, criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
		}

		
		// The constructor takes its arguments in the order prefix, value, suffix. For a currency
		// measure this can be, for example, its currency symbol, the formatted average, and the
		// unit text.
		WidgetData widgetData=new WidgetData(prefix,val,suffix);
		WidgetValue widgetValue=new WidgetValue(widgetLabel,widgetData);
		// Only one widget is returned. The "average" key and the true flag are passed through to
		// the visualization as they stand.
		return new PrimaryWidgetVisualization[]{new PrimaryWidgetVisualization(widgetValue, true, "average")};
	}

	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
		// This insight has no secondary widget, and callers get null rather than an empty array.
		return null;
	}

	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException{
		CriteriaMinMaxInsight criteriaMinMaxInsight = (CriteriaMinMaxInsight)insightData;
		PeakValley categoryMinMaxInstance = criteriaMinMaxInsight.getCategoryPeakValley().getCategoryPeakValleyMap().get(criteriaMinMaxInsight.getCriteriaValue());
		// POSITIVE is later paired with the maximum value and NEGATIVE with the minimum value.
		KPI positiveKpi=new KPI("POSITIVE");
		KPI negativeKpi=new KPI("NEGATIVE");
		WidgetLabel positiveWidgetLabel=new WidgetLabel(getMaxDateNarration(criteriaMinMaxInsight));
		WidgetLabel negativeWidgetLabel=new WidgetLabel(getMinDateNarration(criteriaMinMaxInsight));

		// Unlike the average, min and max are not passed through formatToPrecision. They go
		// straight from the parsed string to the format call.
		String minVal=categoryMinMaxInstance.getMinValue();
		String maxVal=categoryMinMaxInstance.getMaxValue();
		String prefix="NONE";
		String maxSuffix="NONE";
		String minSuffix="NONE";
		if(criteriaMinMaxInsight.getMeasure().getFormat() instanceof CurrencyFormat)
		{
			CurrencyFormat currencyFormat = (CurrencyFormat)criteriaMinMaxInsight.getMeasure().getFormat();
			prefix=currencyFormat.getCurrencyRep();
			// Min and max each get their own suffix because the unit call takes the value itself.
			// A small minimum and a large maximum can therefore end up with different unit text.
			if(currencyFormat.getRoundingMode()!=null)			
			{
				minSuffix=ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(minVal), criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
				maxSuffix=ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(maxVal), criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
			}
			// Both suffixes are computed above before minVal and maxVal are overwritten here with
			// formatted strings.
			minVal=ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(minVal), currencyFormat,criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
			maxVal=ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(maxVal), currencyFormat,criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
		}
		else if(criteriaMinMaxInsight.getMeasure().getFormat() instanceof NumberFormat)
		{
			NumberFormat numberFormat = (NumberFormat)criteriaMinMaxInsight.getMeasure().getFormat();
			if(numberFormat.getRoundingMode()!=null)			
			{
				minSuffix=ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(minVal), criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
				maxSuffix=ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(maxVal), criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
			}
			minVal=ValueFormatUtil.getNumberFormatValue(Double.parseDouble(minVal), numberFormat, criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(), criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
			maxVal=ValueFormatUtil.getNumberFormatValue(Double.parseDouble(maxVal), numberFormat, criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(), criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
		}
		else if(criteriaMinMaxInsight.getMeasure().getFormat() instanceof PercentFormat)
		{
			PercentFormat format = (PercentFormat) criteriaMinMaxInsight.getMeasure().getFormat();
			minVal=ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(minVal), format, criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
			maxVal=ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(maxVal), format, criteriaMinMaxInsight.getInsightsOverallConfiguration().getLanguage(),criteriaMinMaxInsight.getInsightsOverallConfiguration().getCountryCode());
		}
		
		// Both KPIs share one prefix, since they come from the same measure format. The maximum
		// feeds the positive widget and the minimum feeds the negative one.
		WidgetData posWidgetData=new WidgetData(prefix,maxVal,maxSuffix);
		WidgetData negWidgetData=new WidgetData(prefix,minVal,minSuffix);
		WidgetValue posWidgetValue=new WidgetValue(positiveWidgetLabel,posWidgetData);
		WidgetValue negWidgetValue=new WidgetValue(negativeWidgetLabel,negWidgetData);

		// The maximum comes first in the array and the minimum second. The "maximum" and "minimum"
		// keys identify each entry.
		return new PrimaryKPIWidgetVisualization[]{new PrimaryKPIWidgetVisualization(posWidgetValue, positiveKpi, "maximum"),new PrimaryKPIWidgetVisualization(negWidgetValue, negativeKpi, "minimum")};
	}

	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		// No secondary KPI is produced for this insight, and null is returned in place of an
		// array.
		return null;
	}
	/**
	 * Sub-category CASE3 narration is built with no dates, columns or functions attached. The
	 * result is the "insightval" array of the returned insight JSON. org.json's getJSONArray
	 * throws a JSONException if that key is missing or is not an array.
	 */
	private JSONArray getAverageNarration(CriteriaMinMaxInsight criteriaMinMaxInsight) throws NLPException
	{
		String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE3";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		InsightNarratorBuilder nrBuilder = new InsightNarratorBuilder(insightNarrationHolder);

		return NarrationVizUtil.getInsight(nrBuilder, criteriaMinMaxInsight.getInsightGroup(), criteriaMinMaxInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}

	private JSONArray getMinDateNarration(CriteriaMinMaxInsight criteriaMinMaxInsight) throws NLPException
	{
		String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
		// The same map lookup as in the public methods is repeated here to fetch the list of dates
		// on which the minimum occurred. An empty list becomes a zero-length array.
		List<String> minValDates = criteriaMinMaxInsight.getCategoryPeakValley().getCategoryPeakValleyMap().get(criteriaMinMaxInsight.getCriteriaValue()).getMinDates();
		// The date dimension's function is passed so the dates can be rendered at that granularity
		// in the insight's configured locale.
		InsNRDate minDate = new InsNRDate(criteriaMinMaxInsight.getInsightsOverallConfiguration(),
				criteriaMinMaxInsight.getDateDimension().getFunction(),
				minValDates.toArray(new String[]{}));

		// Only this single date entry is attached to the CASE2 narration.
		InsNRDate[] insNRDates = {minDate};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates);

		InsightNarratorBuilder nrBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		
		return NarrationVizUtil.getInsight(nrBuilder, criteriaMinMaxInsight.getInsightGroup(), criteriaMinMaxInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}

	private JSONArray getMaxDateNarration(CriteriaMinMaxInsight criteriaMinMaxInsight) throws NLPException
	{
		String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";
		String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
		// This mirrors getMinDateNarration, but it uses the dates of the maximum value and
		// sub-category CASE1.
		List<String> maxValDates = criteriaMinMaxInsight.getCategoryPeakValley().getCategoryPeakValleyMap().get(criteriaMinMaxInsight.getCriteriaValue()).getMaxDates();
		InsNRDate maxDate = new InsNRDate(criteriaMinMaxInsight.getInsightsOverallConfiguration(),
				criteriaMinMaxInsight.getDateDimension().getFunction(),
				maxValDates.toArray(new String[]{}));

		InsNRDate[] insNRDates = {maxDate};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates);

		InsightNarratorBuilder nrBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		
		// The "insightval" array becomes the label of the positive KPI widget.
		return NarrationVizUtil.getInsight(nrBuilder, criteriaMinMaxInsight.getInsightGroup(), criteriaMinMaxInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
	}
}
