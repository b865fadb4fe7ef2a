/*
 * Builds widgets for a Pareto analysis insight. Only an insight whose group label is ONE_VS_OTHERS
 * gets a primary widget, which shows the highest contributing category's share as a percentage;
 * any other label gets null. The secondary and both KPI getters return empty arrays. The private
 * helpers format a measure label from a function narration and a title-cased column name, build a
 * Concentration from the insight's category map, and total the percentages held in a TreeMap of
 * concentration values.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.concentration.Concentration;
import com.zoho.nlp.insights.concentration.ConcentrationValue;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ParetoWidgetPictorialViz extends WidgetPictorialViz {
	
	@Override
	public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
		
		ParetoAnalysisInsight paretoAnalysisInsight = (ParetoAnalysisInsight) insightData;
		
		// The same label check is repeated inside getTitleWidget, so a change to one condition
		// must be matched in the other.
		if(paretoAnalysisInsight.getInsightGroup().getInsightLabel().equals("ONE_VS_OTHERS")) {
			
			return new PrimaryWidgetVisualization[] {getTitleWidget(paretoAnalysisInsight)};
			
		}
		else {
			
			return null;
		}
	}
	
	@Override
	public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
		
		// Returns empty arrays rather than null, unlike the primary getter for labels other than
		// ONE_VS_OTHERS.
		return new SecondaryWidgetVisualization[] {};
	}
	
	@Override
	public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		return new PrimaryKPIWidgetVisualization[] {};
	}
	
	@Override
	public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
		
		return new SecondaryKPIWidgetVisualization[] {};
	}

	/**
	 * Title-cases the display name with the LinguisticAPI for the given language. A null or empty
	 * name is returned as is.
	 */
	private String getColumnName(InsightColumn column, Language language) {
		
		LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(language);

		String columnName = column.getDisplayColumnName();

		if(columnName != null && !columnName.isEmpty()) {

			columnName = linguisticAPI.toTitleCase(columnName);

		}
		return columnName;
	}
	
	private String getColumnFunction(InsightMeasure measure, Language language) {
		
		// Gets the narration text for the measure's aggregate function in the given language, with
		// its first letter capitalised when present.
		String funcString = InsightNarrationTemplatesHandler.getFunctionNarration(measure.getFunction(), language);
		
		if(funcString != null && !funcString.isEmpty()) {
			
			LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(language);
			
			funcString = linguisticAPI.capitalizeFirstLetter(funcString);
		}
		return funcString;
	}
	
	/**
	 * Joins the function text and the column name with one space, including each part only if it
	 * is non-empty. "Sum" and "Revenue" give "Sum Revenue", one part alone gives that part, and
	 * neither gives "". The InsightMeasure is passed as an InsightColumn to getColumnName.
	 */
	private String getMeasureWidgetLabel(InsightMeasure insightMeasure, Language language) {
		
		String columnName = getColumnName(insightMeasure, language);

		String funcString = getColumnFunction(insightMeasure, language);
		
		String widgetLabel = "";

		if(funcString != null && !funcString.isEmpty()) {

			widgetLabel += funcString;
		}

		if(columnName != null && !columnName.isEmpty()) {
			
			if(widgetLabel != null && !widgetLabel.isEmpty()) {
				
				widgetLabel += " ";
			}
			
			widgetLabel += (columnName);
		}
		return widgetLabel;
	}
	
	private PrimaryWidgetVisualization getTitleWidget(ParetoAnalysisInsight paretoAnalysisInsight) {
		
		if(paretoAnalysisInsight.getInsightGroup().getInsightLabel().equals("ONE_VS_OTHERS")){
			
			// The first element holds the category name, and the inner pair's second element holds
			// its percentage as a string; the inner first element is not read here.
			ComputationPair<String, ComputationPair<String, String>> highestContributorVal = paretoAnalysisInsight.getCategoryConcentration().getHighestContributorCategory();

			String highestContributor = highestContributorVal.getFirst();

			// Parsing throws NumberFormatException on non-numeric text and NullPointerException on
			// null.
			Double highestContributorPct = Double.parseDouble(highestContributorVal.getSecond().getSecond());

			highestContributorPct = ValueFormatUtil.formatToPrecision(highestContributorPct, 2);
			
			WidgetLabel widgetLabel = new WidgetLabel("NONE");
			
			// The value is shown with a "%" suffix and no prefix. The widget value itself carries
			// no label, and its id is "contribution".
			WidgetData widgetData = new WidgetData("NONE", String.valueOf(highestContributorPct), "%");
			
			WidgetValue widgetValue = new WidgetValue(null, widgetData);
			
			return new PrimaryWidgetVisualization(widgetValue, true, "contribution");
		}
		else {
		
			return null;
		}
	}
	
	/**
	 * returns {@link Concentration} object
	 */
	private Concentration getConcentation(ParetoAnalysisInsight paretoAnalysisInsight) {
		
		// The total starts from the category concentration's overall sum, converted to a Numeric
		// by the measure column type. Each map entry holds the measure value string first and the
		// percentage string second.
		CategoryConcentration categoryConcentration = paretoAnalysisInsight.getCategoryConcentration();
		
		Concentration concentration = new Concentration(InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(),categoryConcentration.getTotalSum()));

		Map<String, ComputationPair<String, String>> categoryConcentrationMap = categoryConcentration.getConcentrationMap();

		long totalCategoryVals = 0;
		
		for(String category : categoryConcentrationMap.keySet()) {
			
			// Entries missing either string are skipped before parsing, so only complete pairs
			// become ConcentrationValue entries.
			if(categoryConcentrationMap.get(category).getFirst() == null) {
				
				continue;
			}

			if(categoryConcentrationMap.get(category).getSecond() == null) {

				continue;
			}

			Numeric meaVal = InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(), categoryConcentrationMap.get(category).getFirst());

			// Throws NumberFormatException if the percentage string is not numeric.
			Double concentrationPct = Double.parseDouble(categoryConcentrationMap.get(category).getSecond());
			
			if(category != null && concentrationPct != null && meaVal != null) {
			
				ConcentrationValue concentrationVal = new ConcentrationValue(category, meaVal, concentrationPct);
				
				concentration.addConcentration(concentrationVal);
			}
			
			if(category != null) {
				
				totalCategoryVals += 1;
			}
		}
		
		return concentration;
	}
	
	/**
	 * Counts every ConcentrationValue across all lists of the map and sums their percentages,
	 * returning {count, total} as an Integer and a Double. For example, lists [30.25] and [20.5,
	 * 10.0] give {3, 60.75} before two-digit formatting.
	 */
	private Object[] getTotalPercentage(TreeMap<Double, List<ConcentrationValue>> map) {
		
		 Integer count = 0;
		 
		 Double totalMeasureVales = 0.0;
		 
		 Double totalPct = 0.0;
		
		for(List<ConcentrationValue> value : map.values()){  
	
			count += value.size();
			
			for(ConcentrationValue concentrationValue: value) {
				
				totalMeasureVales += concentrationValue.getMeaVal().toDouble();
				
				totalPct += concentrationValue.getConcentrationPct();
			}
		}
		
		totalPct = ValueFormatUtil.formatToPrecision(totalPct, 2);
		
		return new Object[] {count, totalPct};
	}
}
