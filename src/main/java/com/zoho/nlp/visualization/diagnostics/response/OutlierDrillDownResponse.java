/*
 * Builds the title, table and narration JSON for a drill-down into a measure's outliers, for a
 * diagnostic whose intent is an increase or a decrease. Every public entry point casts the
 * DiagnosticID to OutlierDrilledDownInsight. Title, table and narration each return null when the
 * anomaly list that matches the intent is empty, so they appear or vanish together. The table path
 * runs through getTable, which joins rows from getRowDetails with four header columns from
 * getColumnDetails, and getRow1 builds each row from one selected outlier. The title and headers
 * are rendered with a fixed English configuration, while row values are formatted with the
 * insight's own language and country code.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.OutlierDrilledDownInsight;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.table.TableVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.WidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so each call works only from the DiagnosticID passed in, and one instance can
 * serve any number of insights.
 */
public class OutlierDrillDownResponse extends DiagnosticResponse {

  /**
   * Returns the narrated title as the JSONObject from getInsight. It passes the measure and the
   * key influencer column as narration columns and the key influencer value as highlighted text.
   */
  @Override
  public JSONObject getTitle(DiagnosticID diagnosticID) throws NLPException {
	String insightCategory = "DIAGNOSTIC_TABLE_DETAILS";

	OutlierDrilledDownInsight outlierDrilledDownInsight = (OutlierDrilledDownInsight)diagnosticID;
	// && binds tighter than ||, so this reads as (INCREASE with no upper anomalies) or (DECREASE
	// with no lower anomalies), with the intent compared by its toString text. getPictorialVal and
	// getNarration repeat this guard, so all three must change together or title, table and
	// narration could disagree.
	if(outlierDrilledDownInsight.getOutliers().getUpperAnomalies().isEmpty()&&outlierDrilledDownInsight.getIntent().toString().equals("INCREASE") 
			  || outlierDrilledDownInsight.getOutliers().getLowerAnomalies().isEmpty()&&outlierDrilledDownInsight.getIntent().toString().equals("DECREASE") ) 
		{
		  return null;
		}
	
	List<InsNRCol> insNRColList = new ArrayList<InsNRCol>();
	List<InsNRTxt>insNRTxtList = new ArrayList<InsNRTxt>();

	InsNRCol insNRCol = new InsNRCol(outlierDrilledDownInsight.getMeasure());
	insNRColList.add(insNRCol);

	InsNRCol insNRCol2 = new InsNRCol(outlierDrilledDownInsight.getKeyInfCol());
	insNRColList.add(insNRCol2);


	InsNRSingleTxt insNRTxt = new InsNRSingleTxt(outlierDrilledDownInsight.getKeyInfValue(), InsightNarrationType.KEY_TEXT_VALUE , false , true);
	insNRTxtList.add(insNRTxt);
	
	String insightSubCat =null;
	// The intent picks the increase pair or the decrease pair of title templates, and a RANGE
	// function on the key influencer column picks the second template of that pair. For example,
	// INCREASE with RANGE gives DIAGNOSTIC_TITLE_OUTLIER_3, and DECREASE with any other function
	// gives DIAGNOSTIC_TITLE_OUTLIER_2. Any intent other than INCREASE takes the decrease
	// templates.
	if(outlierDrilledDownInsight.getIntent().toString().equals("INCREASE")){
		if(outlierDrilledDownInsight.getKeyInfCol().getFunction() == Function.RANGE) {
			insightSubCat = "DIAGNOSTIC_TITLE_OUTLIER_3";
		}
		else {
			insightSubCat = "DIAGNOSTIC_TITLE_OUTLIER_1";
		}
	}
	
	else {
		if(outlierDrilledDownInsight.getKeyInfCol().getFunction() == Function.RANGE) {
			insightSubCat = "DIAGNOSTIC_TITLE_OUTLIER_4";
		}
		else {
			insightSubCat = "DIAGNOSTIC_TITLE_OUTLIER_2";
		}
	}

	InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCat);
	insightNarrationHolder.setInsightCols(insNRColList.toArray(new InsNRCol[0]));
	insightNarrationHolder.setInsightTextVals( insNRTxtList.toArray((insNRTxtList.toArray(new InsNRTxt[0]))));
	// Renders with a fresh English group and a DEFAULT-service configuration built from "en", "IN"
	// and the JVM default time zone, not from the insight's overall configuration.
	return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight(); 
	
  }


  /**
   * Always null, so this response never carries a subtitle.
   */
  @Override
  public JSONObject getSubTitle(DiagnosticID diagnosticID) throws NLPException {
    return null;
  }


  @Override
  public JSONObject getPictorialVal(DiagnosticID diagnosticID) throws NLPException {
	  
      OutlierDrilledDownInsight outlierDrilledDownInsight = (OutlierDrilledDownInsight)diagnosticID;
      // The guard checks the raw anomaly lists, but getRowDetails builds rows only from what
      // NarrationVizUtil.selectAnomalies keeps. A non-null table can therefore still have zero
      // rows if the selection keeps none.
      if(outlierDrilledDownInsight.getOutliers().getUpperAnomalies().isEmpty()&&outlierDrilledDownInsight.getIntent().toString().equals("INCREASE") 
    		  || outlierDrilledDownInsight.getOutliers().getLowerAnomalies().isEmpty()&&outlierDrilledDownInsight.getIntent().toString().equals("DECREASE")) 
      	{
    	  	return null;
      	}
	  
      TableVisualization tableVisualization = getTable(outlierDrilledDownInsight);
      return tableVisualization.toJSON();
  }


  @Override
  public JSONObject getNarration(DiagnosticID diagnosticID, InsightsTracer diagnosticInsightsTracer) throws NLPException {
	// The engine is built before the guard, so its construction runs even when null is returned.
	VisualizationEngine visualizationEngine = new VisualizationEngine(diagnosticID, diagnosticInsightsTracer);
	OutlierDrilledDownInsight outlierDrilledDownInsight = (OutlierDrilledDownInsight)diagnosticID;
	if(outlierDrilledDownInsight.getOutliers().getUpperAnomalies().isEmpty()&&outlierDrilledDownInsight.getIntent().toString().equals("INCREASE") 
  		  || outlierDrilledDownInsight.getOutliers().getLowerAnomalies().isEmpty()&&outlierDrilledDownInsight.getIntent().toString().equals("DECREASE")) 
    	{
    	  	return null;
    	}
    return visualizationEngine.getNarrationJSON();
  }

  /**
   * Pairs the rows from getRowDetails with the header columns from getColumnDetails. Each row must
   * carry its widgets in the same order as these columns.
   */
  public TableVisualization getTable(OutlierDrilledDownInsight outlierDrilledDownInsight) throws NLPException {
    return new TableVisualization(getRowDetails(outlierDrilledDownInsight), getColumnDetails(outlierDrilledDownInsight));
  }

  public ColumnDetails getColumnDetails(OutlierDrilledDownInsight outlierDrilledDownInsight) throws NLPException {
	  
	// The header order is fixed as col1 to col4. It must match the widget order that getRow1
	// produces: date, expected, actual, deviation.
	Column col1 = getCOl1(outlierDrilledDownInsight);
    Column col2 = getCOl2(outlierDrilledDownInsight.getMeasure());
    Column col3 = getCOl3(outlierDrilledDownInsight.getMeasure());
    Column col4 = getCOl4();
    List<Column> columnList = new ArrayList<Column>();
    columnList.add(col1);
    columnList.add(col2);
    columnList.add(col3);
    columnList.add(col4);
    return new ColumnDetails(columnList);
  }

  public RowDetails getRowDetails(OutlierDrilledDownInsight outlierDrilledDownInsight) throws NLPException {
	  
	List<Row> rowList = new ArrayList<Row>();
	Outliers outliers = outlierDrilledDownInsight.getOutliers();
	// Both casts need the overall configuration to be a DiagnosticIOConf, or a ClassCastException
	// is thrown. Both anomaly arrays are selected up front, though only the one matching the
	// intent becomes rows.
	Outlier[] lowerAnomalies = NarrationVizUtil.selectAnomalies(outliers.getLowerAnomalies(), (DiagnosticIOConf)outlierDrilledDownInsight.getInsightsOverallConfiguration());
	Outlier[] uppperAnomalies = NarrationVizUtil.selectAnomalies(outliers.getUpperAnomalies(), (DiagnosticIOConf)outlierDrilledDownInsight.getInsightsOverallConfiguration());
	
	// A DECREASE intent draws rows from the lower anomalies, and every other intent draws from the
	// upper anomalies. An empty selection leaves rowList empty, which yields a table with headers
	// only.
	DiagnosticEntities.Change intent = outlierDrilledDownInsight.getIntent();

	// The expected and actual values are passed in getRow1's (expected, actual) parameter order
	if(intent.toString().equals("DECREASE")) {
		if(lowerAnomalies.length>0) {
			for(Outlier outlier : lowerAnomalies) {
				String date = outlier.getDateTime();
	    	     // The raw outlier time is first converted by MSDateConversion for the descendant
	    	     // data column's function. It is then turned into a readable label using the
	    	     // insight's language, fiscal year, week configuration, short month names and time
	    	     // zone.
	    	     date = InsightDateUtil.MSDateConversion((DiagnosticIOConf)outlierDrilledDownInsight.getInsightsOverallConfiguration(), date, outlierDrilledDownInsight.getDecendentDataCol().getFunction());
	    	     date = DateNarrationUtil.getDateNarration(date, outlierDrilledDownInsight.getDecendentDataCol().getFunction(), outlierDrilledDownInsight.getInsightsOverallConfiguration().getLanguage(), outlierDrilledDownInsight.getInsightsOverallConfiguration().getFiscalYear(), outlierDrilledDownInsight.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), outlierDrilledDownInsight.getInsightsOverallConfiguration().getTimeZone());
	    	     String Actual = String.valueOf(ValueFormatUtil.formatToPrecision(outlier.getExpectedValue().doubleValue(), 2));
	    	     String expected =String.valueOf(ValueFormatUtil.formatToPrecision(outlier.getActualValue().doubleValue(), 2));
	    	     // All three numbers are rounded to two places and turned into strings here.
	    	     // getRow1 parses the expected and actual strings back with Double.parseDouble, so
	    	     // they must stay plain numeric text.
	    	     String deviationPercentage = String.valueOf(ValueFormatUtil.formatToPrecision(outlier.getDeviationPercentage().doubleValue(), 2));
	    	     
	    	     RowAsWidget rowAsWidget = getRow1(date, Actual, expected, deviationPercentage, outlierDrilledDownInsight);
	    	     rowList.add(rowAsWidget);
				
			}
		}
		
	}
	
	else {
		if(uppperAnomalies.length>0)
		{
			for(Outlier outlier : uppperAnomalies) {
				String date = outlier.getDateTime();
	    	     // Same date and value handling as the DECREASE branch, differing only in the
	    	     // source array, so edits should be made to both loops.
	    	     date = InsightDateUtil.MSDateConversion((DiagnosticIOConf)outlierDrilledDownInsight.getInsightsOverallConfiguration(), date, outlierDrilledDownInsight.getDecendentDataCol().getFunction());
	    	     date = DateNarrationUtil.getDateNarration(date, outlierDrilledDownInsight.getDecendentDataCol().getFunction(), outlierDrilledDownInsight.getInsightsOverallConfiguration().getLanguage(), outlierDrilledDownInsight.getInsightsOverallConfiguration().getFiscalYear(), outlierDrilledDownInsight.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), outlierDrilledDownInsight.getInsightsOverallConfiguration().getTimeZone());
	    	     String Actual = String.valueOf(ValueFormatUtil.formatToPrecision(outlier.getExpectedValue().doubleValue(), 2));
	    	     String expected =String.valueOf(ValueFormatUtil.formatToPrecision(outlier.getActualValue().doubleValue(), 2));
	    	     String deviationPercentage = String.valueOf(ValueFormatUtil.formatToPrecision(outlier.getDeviationPercentage().doubleValue(), 2));
	    	     
	    	     RowAsWidget rowAsWidget = getRow1(date, Actual, expected, deviationPercentage, outlierDrilledDownInsight);
	    	     rowList.add(rowAsWidget);
				
			}
		}
	}
	
	return new RowDetails(rowList);
  }

  public Column getCOl1(OutlierDrilledDownInsight outlierDrilledDownInsight) throws NLPException {
	  
	// Renders the first header from the DRILLED_DOWN_OUTLIER category, with a subcategory that
	// depends on the time granularity. It returns the "insightval" array, and org.json's
	// getJSONArray throws JSONException if that key is absent.
	String insightCategory = "DRILLED_DOWN_OUTLIER";
	String insightSubCategory = getSubCategory(outlierDrilledDownInsight);
	InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
	JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault()) ).getInsight().getJSONArray("insightval");
	return new Column(insight);
  }

	/**
	 * Picks the first header template from the descendant data column's time function, starting
	 * from CASE1. For example, ABS_WEEK yields DIAGNOSTIC_TABLE_COL1_CASE4, while YEAR matches no
	 * branch and keeps CASE1. The enum checks use ==, so a null function also falls through to
	 * CASE1 without an exception.
	 */
	private String getSubCategory(OutlierDrilledDownInsight outlierDrilledDownInsight) {
		String insightSubCategory ="DIAGNOSTIC_TABLE_COL1_CASE1";
		
    	Function function = outlierDrilledDownInsight.getDecendentDataCol().getFunction();
		if(function == Function.ABS_QUARTER) {
			insightSubCategory = "DIAGNOSTIC_TABLE_COL1_CASE2";
		}
		else if(function == Function.ABS_MONTH) {
			insightSubCategory =  "DIAGNOSTIC_TABLE_COL1_CASE3";
		}
		
		else if(function == Function.ABS_WEEK) {
			insightSubCategory = "DIAGNOSTIC_TABLE_COL1_CASE4";
		}
		else if(function == Function.FULLDATE || function == Function.DATE_TIME) {
			insightSubCategory = "DIAGNOSTIC_TABLE_COL1_CASE5";
		}
		return insightSubCategory;
	}

/**
 * Renders the second header from the fixed DIAGNOSTIC_TABLE_COL2 template, with the same English
 * configuration as the other headers.
 */
public Column getCOl2(InsightColumn insightColumn) throws NLPException {
	
	String insightCategory = "DRILLED_DOWN_OUTLIER";
    String insightSubCategory = "DIAGNOSTIC_TABLE_COL2";
    List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();

    InsNRCol insNRCol3 = new InsNRCol(insightColumn);
    insNRCols.add(insNRCol3);
    InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
    JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault()) ).getInsight().getJSONArray("insightval");
    return new Column(insight);
  }

  /**
   * Renders the third header from the fixed DIAGNOSTIC_TABLE_COL3 template, with the same English
   * configuration as the other headers.
   */
  public Column getCOl3(InsightColumn insightColumn) throws NLPException {
	  
	String insightCategory = "DRILLED_DOWN_OUTLIER";
    String insightSubCategory = "DIAGNOSTIC_TABLE_COL3";
    List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();

    InsNRCol insNRCol3 = new InsNRCol(insightColumn);
    insNRCols.add(insNRCol3);
    InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
    JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault()) ).getInsight().getJSONArray("insightval");
    return new Column(insight);
  }

  /**
   * The fourth header takes no input from the insight, so it is the same for every drill-down.
   */
  public Column getCOl4() throws NLPException {
	  
	String insightCategory = "DRILLED_DOWN_OUTLIER";
    String insightSubCategory = "DIAGNOSTIC_TABLE_COL4";
    InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
    JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault()) ).getInsight().getJSONArray("insightval");
    return new Column(insight);
  }

	/**
	 * Builds one table row of four widgets from preformatted strings. Expected and actual arrive
	 * as plain numbers and pick up unit suffixes and locale formatting from the measure's format.
	 * The deviation string is used as given, with a sign and a "%" suffix added.
	 */
	public RowAsWidget getRow1(String date, String expected, String actual, String deviationPercentage, OutlierDrilledDownInsight outlierDrilledDownInsight)
	{
		InsightMeasure insightMeasure = outlierDrilledDownInsight.getMeasure();
		Language language = outlierDrilledDownInsight.getInsightsOverallConfiguration().getLanguage();
		String countryCode = outlierDrilledDownInsight.getInsightsOverallConfiguration().getCountryCode();
		String units = "";
		String actualSuffix = "NONE"; 
	    String expectedSuffix = "NONE";
	    String direction;
	    String col4units;
		// For example, expected 120.00 and actual 100.00 give 20 > 0, so the result is NEGATIVE
		// with "-". Expected 100 and actual 120 give -20, so the result is POSITIVE with "+", and
		// equal values also count as POSITIVE. A non-numeric string throws NumberFormatException
		// here.
		if(Double.parseDouble(expected) -Double.parseDouble(actual)>0) {
			direction = "NEGATIVE";
			col4units ="-";
		}
		else {
			direction = "POSITIVE";
			col4units ="+";
		}
		// The format checks run in the order currency, number, percent, then fallback, and exactly
		// one branch runs per row.
		if(insightMeasure.getFormat() instanceof CurrencyFormat) {
			CurrencyFormat currencyFormat = (CurrencyFormat)insightMeasure.getFormat();
			units = currencyFormat.getCurrencyRep();
			// The suffixes must be computed before expected and actual are reassigned below,
			// because after that those variables hold display text instead of the raw numbers.
			// Without a rounding mode, both suffixes stay "NONE".
			if(currencyFormat.getRoundingMode() != null) {
				actualSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(actual), language, countryCode);
				expectedSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(expected), language, countryCode);
			}
			expected = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(expected), currencyFormat, language, countryCode);
			actual =  ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(actual), currencyFormat, language, countryCode);
		}
		
		else if(insightMeasure.getFormat() instanceof NumberFormat) {
			NumberFormat numberFormat = (NumberFormat)insightMeasure.getFormat();
			if(numberFormat.getRoundingMode() != null) {
				actualSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(actual), language, countryCode);
				expectedSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(expected), language, countryCode);
			}
			actual = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(actual), numberFormat, language, countryCode);
			expected = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(expected), numberFormat, language, countryCode);
		}
		
		else if(insightMeasure.getFormat() instanceof PercentFormat) {
			PercentFormat percentFormat = (PercentFormat)insightMeasure.getFormat();
			actual = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(actual), percentFormat, language, countryCode);
			expected = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(expected), percentFormat, language, countryCode);
		}
		
		else {
			// A measure with no recognised format falls back to a NumberFormat built here, so its
			// values still go through the number formatting path.
			NumberFormat numberFormat = new NumberFormat(2, UnitType.THOUSANDS_MILLIONS_BILLIONS);
			if(numberFormat.getRoundingMode() != null) {
				actualSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(actual), language, countryCode);
				expectedSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(expected), language, countryCode);
			}
			actual = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(actual), numberFormat, language, countryCode);
			expected = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(expected), numberFormat, language, countryCode);
		}
    	
		
		// The first widget holds only the date label, with "NONE" in every data slot.
		WidgetLabel widgetLabel = new WidgetLabel(date);
	    WidgetValue widgetValue = new WidgetValue(widgetLabel, new WidgetData("NONE", "NONE", "NONE" ));
	    
	    // Expected and actual share the currency units, if any, each with its own suffix. The
	    // deviation widget puts the sign from the comparison above in that same slot and uses "%"
	    // as its suffix.
	    WidgetValue widgetValue2 = new WidgetValue(null, new WidgetData(units, expected, expectedSuffix));
	    WidgetValue widgetValue3 = new WidgetValue(null, new WidgetData(units, actual, actualSuffix));
	    WidgetValue widgetValue4 = new WidgetValue(null, new WidgetData(col4units, deviationPercentage, "%"));
	    
	    PrimaryWidgetVisualization pwv = new PrimaryWidgetVisualization(widgetValue);
	    PrimaryWidgetVisualization pwv2 = new PrimaryWidgetVisualization(widgetValue2);
	    PrimaryWidgetVisualization pwv3 = new PrimaryWidgetVisualization(widgetValue3);
	    // Only the deviation cell is a KPI widget, and it gets the direction computed from
	    // expected minus actual.
	    PrimaryKPIWidgetVisualization pwv4 = new PrimaryKPIWidgetVisualization(widgetValue4, new KPI(direction, true));
	    
	    List<WidgetVisualization> widgetVisualizationList = new ArrayList<WidgetVisualization>();
	    widgetVisualizationList.add(pwv);
	    widgetVisualizationList.add(pwv2);
	    widgetVisualizationList.add(pwv3);
	    widgetVisualizationList.add(pwv4);
	    
	    // The widgets are added in the same order as the headers from getColumnDetails, so each
	    // value lands under its matching column.
	    return new RowAsWidget(widgetVisualizationList);
	}
	
	private Function getPreceedingFunction(Function function) {
       switch(function) {
          case YEAR: return Function.YEAR;
          case ABS_QUARTER: return Function.YEAR;
          case ABS_MONTH: return Function.YEAR;
          case ABS_WEEK: return Function.ABS_QUARTER;
          case FULLDATE: return Function.ABS_MONTH;
          default: return Function.YEAR;
       }
     }
}
