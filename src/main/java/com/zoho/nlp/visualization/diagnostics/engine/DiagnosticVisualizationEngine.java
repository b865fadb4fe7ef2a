/*
 * Builds response JSON from an array of diagnostic insight objects and a diagnostic info JSON, in
 * three forms: a drivers summary (toJSON), a list of explanatory tables (toWhyJSON), and a
 * pictorial view with a bullet chart, a KPI widget and title/description text (getVisualJSON).
 * Every method scans the shared diagnosticIDArray. The chart helpers take their dates, measure,
 * date dimension and configuration from the first KeyIFChangeOverPreviousDateInsight or
 * ZeroCountFilterInsight in that array. They read the previous and target measure values from
 * diagnosticInfo at diagnostic_criteria.value.absoulte, indexes 0 and 1. All text is rendered from
 * category/sub-category templates through InsightNarrationHolder and NarrationVizUtil, and no
 * method reassigns the fields after construction, so the public methods can be called in any
 * order.
 */
package com.zoho.nlp.visualization.diagnostics.engine;

import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticAverageInsight;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.MeasureGrowthAnomalyInsight;
import com.zoho.nlp.insights.diagnostic.insightdata.OutlierDrilledDownInsight;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.insightdata.AvgChangeOverStdDevInsight;
import com.zoho.nlp.insights.insightdata.ChangeInCountOverPreviousDateInsight;
import com.zoho.nlp.insights.insightdata.KeyIFChangeOverPreviousDateInsight;
import com.zoho.nlp.insights.insightdata.KeyInfCausalValueInsight;
import com.zoho.nlp.insights.insightdata.TopContributorsOfKeyInfInsight;
import com.zoho.nlp.insights.insightdata.ZeroCountFilterInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.diagnostics.response.DiagnosticResponse;
import com.zoho.nlp.visualization.diagnostics.response.DiagnosticResponseFactory;
import com.zoho.nlp.visualization.diagnostics.response.PercentChangeRecentPeriodResponse;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bullet.DefaultBulletVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.BulletHighlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnosticVisualizationEngine {

	/**
	 * Insights to render. Every method iterates it, so it must be non-null. Array order matters:
	 * the chart helpers stop at the first matching KeyIF or ZeroCount entry, and toWhyJSONNew
	 * emits its tables in array order.
	 */
	private DiagnosticID[] diagnosticIDArray;

	/**
	 * Optional only for toJSON, which reads "title" when this is present. getVisualJSON and its
	 * helpers dereference it unconditionally. They need diagnostic_criteria.value.absoulte to hold
	 * at least two objects whose "value" strings parse as doubles, with the previous period first
	 * and the target period second.
	 */
	private JSONObject diagnosticInfo;

	/**
	 * Shared by every narration call made in toWhyJSONNew, both the VisualizationEngine one and
	 * each DiagnosticResponse one, so one call's narrations all report to the same tracer.
	 */
	private InsightsTracer diagnosticInsightsTracer;

	public DiagnosticVisualizationEngine(DiagnosticID[] diagnosticIDArray,
			JSONObject diagnosticInfo, InsightsTracer diagnosticInsightsTracer) {
		this.diagnosticIDArray = diagnosticIDArray;
		this.diagnosticInfo = diagnosticInfo;
		this.diagnosticInsightsTracer = diagnosticInsightsTracer;
	}

	public DiagnosticVisualizationEngine(DiagnosticID[] diagnosticIDArray,
			JSONObject diagnosticInfo) {
		this.diagnosticIDArray = diagnosticIDArray;
		this.diagnosticInfo = diagnosticInfo;
		// Callers that have no tracer get a fresh one per engine, so tracing from separate engines
		// is not combined.
		this.diagnosticInsightsTracer = new InsightsTracer();
	}

	/**
	 * {
	 *	 "diagnostic":{
	 *		"title":[{"type":"INSIGHT","value":"Understanding the above result","format":"TITLE"}],
	 *		"drivers":{  "value":[] }
	 *		"missing_drivers":{ "value":[] }
	 *	},
	 * }
	 */
	public JSONObject toJSON() throws NLPException {
		// Produces {"diagnostic": {title, drivers, missing_drivers}}. The title array is copied
		// only when diagnosticInfo exists, so a null info drops the "title" key instead of
		// throwing.
		JSONObject diagnosticResponse = new JSONObject();
		if (this.diagnosticInfo != null) {
			JSONObject titleJSON = this.diagnosticInfo.getJSONObject("title");
			JSONArray titleJSONArray = titleJSON.getJSONArray("insightval");
			diagnosticResponse.put("title", titleJSONArray);
		}

		// One pass records whether each driver kind is present. The break stops scanning once both
		// flags are set, because later entries cannot change either flag.
		boolean isDriversPresent = false;
		boolean isMissingDriversPresent = false;

		for (DiagnosticID response : this.diagnosticIDArray) {
			if (response instanceof KeyIFChangeOverPreviousDateInsight) {
				isDriversPresent = true;
			}

			if (response instanceof ZeroCountFilterInsight) {
				isMissingDriversPresent = true;
			}

			if (isDriversPresent && isMissingDriversPresent) {
				break;
			}
		}

		// A kind with no matching insight still gets a key holding an empty object, so consumers
		// always find both "drivers" and "missing_drivers". Each PercentChangeRecentPeriodResponse
		// is given the whole array and picks out its own entries.
		diagnosticResponse
				.put("drivers",
						isDriversPresent ? new PercentChangeRecentPeriodResponse()
								.getKeyDrivers(this.diagnosticIDArray) : new JSONObject());
		diagnosticResponse.put(
				"missing_drivers",
				isMissingDriversPresent ? new PercentChangeRecentPeriodResponse()
						.getMissingKeyDrivers(this.diagnosticIDArray) : new JSONObject());

		JSONObject outputJSON = new JSONObject();

		outputJSON.put("diagnostic", diagnosticResponse);

		return outputJSON;
	}

	/**
	 * Delegates so that callers of this name receive the same output as toWhyJSONNew.
	 */
	public JSONObject toWhyJSON() throws NLPException {
	
		return toWhyJSONNew();
	}
	
	/**
	 * Produces {"diagnosticknowmore": {"impactDetails": {...}, "why": [...]}}. "impactDetails"
	 * appears only when a KeyIFChangeOverPreviousDateInsight is handled without error. "why" gets
	 * one table object for each insight whose factory response yields at least one of title,
	 * subtitle, table or narration.
	 */
	public JSONObject toWhyJSONNew() throws NLPException {
		JSONObject diagnosticResponse = new JSONObject();
		
		JSONObject output = new JSONObject();
		JSONArray other = new JSONArray();
		JSONArray whyJSONArray = new JSONArray();

		// The std-dev insight never gets a table of its own. Its narration is attached as
		// paragraph "2" of the growth anomaly table, so it is located before the main loop. When
		// several are present, the last one in the array is kept because this loop does not break.
		AvgChangeOverStdDevInsight avgChangeOverStdDevInsight = null;
		
		for (DiagnosticID diagnosticID : this.diagnosticIDArray) {
			if(diagnosticID instanceof AvgChangeOverStdDevInsight) {
				avgChangeOverStdDevInsight = (AvgChangeOverStdDevInsight) diagnosticID;
			}
		}
		
		for (DiagnosticID diagnosticID : this.diagnosticIDArray) {
			// An exception while handling one ID is caught below, and that ID adds no table
			// because the table is only put at the end. Anything already written for it, such as
			// impactDetails, stays. The loop then moves on to the next ID.
			try {
				
				// Causal-value insights are skipped entirely. Std-dev insights are skipped here
				// because they only appear as narration "2".
				if ((diagnosticID instanceof KeyInfCausalValueInsight)
						|| (diagnosticID instanceof AvgChangeOverStdDevInsight)) {
					continue;
				}
				
				// Impact details take their title from the impact title template and their body
				// from the general visualization engine's narration. A later insight of this kind
				// overwrites the key. The same ID then also falls through to the factory below and
				// may add a "why" table.
				if (diagnosticID instanceof KeyIFChangeOverPreviousDateInsight) {
					VisualizationEngine visualizationEngine = new VisualizationEngine(
							diagnosticID, this.diagnosticInsightsTracer);
					String insightSubCategory = getInsightSubCategory(diagnosticID);
					JSONArray titleJSONArray = getTitleForInsight(insightSubCategory);
					
					JSONObject titleValueJSON = new JSONObject();
					titleValueJSON.put("title", titleJSONArray);
					
					JSONObject nJSON = visualizationEngine.getNarrationJSON();
					JSONArray valueJSONArray = nJSON.getJSONArray("insightval");
					
					titleValueJSON.put("value", valueJSONArray);
					
					output.put("impactDetails", titleValueJSON);
				}
				
				// A null response means this insight type has no table form, and it contributes
				// nothing.
				DiagnosticResponse diagnosticResponse1 = DiagnosticResponseFactory
						.getDiagnosticResponse(diagnosticID);
				
				if (diagnosticResponse1 != null) {
					JSONObject narration = diagnosticResponse1.getNarration(
							diagnosticID, this.diagnosticInsightsTracer);
					JSONObject pictorialVal = diagnosticResponse1
							.getPictorialVal(diagnosticID);
					JSONObject title = diagnosticResponse1
							.getTitle(diagnosticID);
					JSONObject subTitle = diagnosticResponse1
							.getSubTitle(diagnosticID);
					
					// Each of the four parts is optional and is added only when non-null, so the
					// keys present vary from table to table. A table with none of them is not
					// emitted.
					if(title != null
							|| pictorialVal != null
							|| narration != null
							|| subTitle != null) {

						JSONObject tableJSON = new JSONObject();
						if (title != null) {
							tableJSON.put("title",
									title.getJSONArray("insightval"));
						}
						if (subTitle != null) {
							tableJSON.put("subTitle",
									subTitle.getJSONArray("insightval"));
						}
						if (pictorialVal != null) {
							tableJSON.put("table", pictorialVal);
						}
						if (narration != null) {
							JSONObject narrationJSON = new JSONObject();
							// Narration paragraphs are keyed by the strings "1" and "2". "2" is
							// added only for a growth anomaly insight, and only when a std-dev
							// insight exists and its response returns a non-null narration.
							narrationJSON.put("1",
									narration.getJSONArray("insightval"));
							
							if(diagnosticID instanceof MeasureGrowthAnomalyInsight) {
								if(avgChangeOverStdDevInsight != null) {
									DiagnosticResponse diagnosticResponse2 = DiagnosticResponseFactory
											.getDiagnosticResponse(avgChangeOverStdDevInsight);
									JSONObject narration1 = diagnosticResponse2.getNarration(
											avgChangeOverStdDevInsight, this.diagnosticInsightsTracer);
									
									if(narration1 != null) {
										narrationJSON.put("2", narration1.getJSONArray("insightval"));
									}
								}
							}
							
							tableJSON.put("narration", narrationJSON);
						}
						whyJSONArray.put(tableJSON);
					}
					
				}
			
			} catch (Exception e) {
			}
		}

		// Written even when no table was produced, so "why" is always an array. "impactDetails"
		// may be absent.
		output.put("why", whyJSONArray);
		diagnosticResponse.put("diagnosticknowmore", output);
		return diagnosticResponse;
	}

	/**
	 * Maps an insight's type to a title template sub-category. The checks run in sequence with no
	 * else, so an object that matches several of these types ends with the last matching one.
	 * Types matching none keep DIAGNOSTIC_TITLE_DEFAULT. Within this class it is called only for
	 * KeyIFChangeOverPreviousDateInsight.
	 */
	private String getInsightSubCategory(DiagnosticID diagnosticID) {
		String insightSubCategory = "DIAGNOSTIC_TITLE_DEFAULT";

		if (diagnosticID instanceof KeyIFChangeOverPreviousDateInsight) {
			insightSubCategory = "DIAGNOSTIC_TITLE_IMPACT";
		}

		if (diagnosticID instanceof ChangeInCountOverPreviousDateInsight) {
			insightSubCategory = "DIAGNOSTIC_TITLE_COUNT";
		}

		if (diagnosticID instanceof DiagnosticAverageInsight) {
			insightSubCategory = "DIAGNOSTIC_TITLE_AVG";
		}

		if (diagnosticID instanceof MeasureGrowthAnomalyInsight) {
			insightSubCategory = "DIAGNOSTIC_TITLE_GROWTH";
		}

		if (diagnosticID instanceof AvgChangeOverStdDevInsight) {
			insightSubCategory = "DIAGNOSTIC_TITLE_CORRELATION";
		}

		if (diagnosticID instanceof OutlierDrilledDownInsight) {
			insightSubCategory = "DIAGNOSTIC_TITLE_OUTLIER";
		}

		if (diagnosticID instanceof TopContributorsOfKeyInfInsight) {
			insightSubCategory = "DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS";
		}

		return insightSubCategory;
	}

	/**
	 * Renders a title template from the fixed category DIAGNOSTIC_TABLE_DETAILS. It uses English,
	 * locale "en"/"IN" and the JVM default time zone rather than the insights' own configuration,
	 * so the output does not follow the user's language settings. The group is an empty-named
	 * common parent group, and the holder carries no columns, numbers or dates.
	 */
	public JSONArray getTitleForInsight(String insightSubCategory) throws NLPException {

		String insightCategory = "DIAGNOSTIC_TABLE_DETAILS";

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(
				insightCategory, insightSubCategory);

		NarrationInsightData insightData = NarrationVizUtil.getInsight(
				new InsightNarratorBuilder(insightNarrationHolder),
				new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP,
						InsightType.Parent, Language.ENGLISH),
				new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN",
						TimeZone.getDefault()));

		JSONObject insigt = insightData.getInsight();

		return insigt.getJSONArray("insightval");
	}
	
	/**
	 * Produces {"pictorialval": {"chart", "widget", "text": {"title", "description"}}}. Each
	 * helper called here scans the array and reads diagnosticInfo on its own, so any of them can
	 * throw independently when the data is missing.
	 */
	public JSONObject getVisualJSON() throws NLPException {
		JSONObject jsonObject =  new JSONObject();
		ChartData[] chartData = this.getChartData();
		MetaData metaData = this.getMetaData();
		BulletHighlighters highlighters = this.getHighlighters();
		DefaultBulletVisualization defaultBulletVisualization = new DefaultBulletVisualization(chartData, metaData, highlighters);
		
		PrimaryKPIWidgetVisualization[] primaryKPIWidgetVisualization = this.getPrimaryKPIWidgetValue();
		
		List<JSONObject> widgetJSONObjectList = new ArrayList<JSONObject>();
		// getPrimaryKPIWidgetValue returns null when the previous value is zero. In that case
		// "widget" becomes an empty array and the chart and text are still produced.
		if(primaryKPIWidgetVisualization != null) {
			for(PrimaryKPIWidgetVisualization primaryWidgetVisualization : primaryKPIWidgetVisualization) {
				widgetJSONObjectList.add(primaryWidgetVisualization.toPictorialJSON());
			}
		}
		
		jsonObject.put("chart", defaultBulletVisualization.toPictorialJSON());
		jsonObject.put("widget", PictorialVizUtil.getJSONArray(widgetJSONObjectList.toArray(new JSONObject[]{})));
		NarrationInsightData insightDataTitle = getInsightDataTitle();
		NarrationInsightData insightDataDescription = getInsightDataDescription();
		
		JSONObject jsonObject1 =  new JSONObject();
		
		jsonObject1.put("title",insightDataTitle.getInsight().getJSONArray("insightval"));
		jsonObject1.put("description",insightDataDescription.getInsight().getJSONArray("insightval"));
		
		jsonObject.put("text", jsonObject1);
		
		JSONObject output = new JSONObject();
		output.put("pictorialval",jsonObject);
		
		return output;
	}
	
	/**
	 * Builds a single bullet series of two points, the previous period first and then the target
	 * period. Each point is [date, raw value, short-hand label with 2 digits].
	 */
	ChartData[] getChartData() {
		KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousDateInsight = null;
		ZeroCountFilterInsight zeroCountFilterInsight = null;
		String lastDate = null;
		String lastBeforeDate = null;

		// The dates come from the first entry of either kind, and later entries are ignored. If
		// neither kind is present, both dates stay null while the values are still read from
		// diagnosticInfo.
		for (DiagnosticID diagnosticID : this.diagnosticIDArray) {
			if (diagnosticID instanceof KeyIFChangeOverPreviousDateInsight) {
				keyIFChangeOverPreviousDateInsight = (KeyIFChangeOverPreviousDateInsight) diagnosticID;
				lastDate = keyIFChangeOverPreviousDateInsight.getTargetDate();
				lastBeforeDate = keyIFChangeOverPreviousDateInsight
						.getPrevDate();
				break;
			} else if (diagnosticID instanceof ZeroCountFilterInsight) {
				zeroCountFilterInsight = (ZeroCountFilterInsight) diagnosticID;
				lastDate = zeroCountFilterInsight.getTargetDate();
				lastBeforeDate = zeroCountFilterInsight.getPrevDate();
				break;
			}
		}
		
		List<ChartData> chartDataList = new ArrayList<ChartData>();
		List<List<Object[]>> dataPointsArrayListOfList = new ArrayList<List<Object[]>>();
		List<Object[]> dataPointsArrayList = new ArrayList<Object[]>();
		
		// Index 1 is the target period and index 0 the previous period. The values are stored as
		// strings: a missing key throws JSONException, and non-numeric text throws
		// NumberFormatException from parseDouble.
		Double lastDateMeaValue = Double.parseDouble(this.diagnosticInfo.getJSONObject("diagnostic_criteria")
				.getJSONObject("value").getJSONArray("absoulte")
				.getJSONObject(1).getString("value"));
		Double lastDateBeforeMeaValue = Double.parseDouble(this.diagnosticInfo
				.getJSONObject("diagnostic_criteria").getJSONObject("value")
				.getJSONArray("absoulte").getJSONObject(0).getString("value"));
		
		Object[] objects1 = new Object[]{lastBeforeDate, lastDateBeforeMeaValue,ValueFormatUtil.formatToShortHandNotation(lastDateBeforeMeaValue, 2)};
		Object[] objects2 = new Object[]{lastDate, lastDateMeaValue, ValueFormatUtil.formatToShortHandNotation(lastDateMeaValue, 2)};
		dataPointsArrayList.add(objects1);
		dataPointsArrayList.add(objects2);
		dataPointsArrayListOfList.add(dataPointsArrayList);
		
		// The chart type is "bullet" and the series index is 0. The list of lists holds exactly
		// the one series built above.
		ChartData chartData = new ChartData("bullet", 0, dataPointsArrayListOfList);
		chartDataList.add(chartData);
		return chartDataList.toArray(chartDataList.toArray(new ChartData[]{}));
	}
	
	/**
	 * Metadata columns are the date dimension followed by the measure. The LinkedHashSet keeps
	 * that insertion order. Both come from the first KeyIF or ZeroCount entry; if there is none,
	 * null is passed to the conversions.
	 */
	MetaData getMetaData() {
		KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousDateInsight = null;
		ZeroCountFilterInsight zeroCountFilterInsight = null;
		InsightMeasure measure = null;
		InsightDimension targetDateDimension = null;
		for (DiagnosticID diagnosticID : this.diagnosticIDArray) {
			if (diagnosticID instanceof KeyIFChangeOverPreviousDateInsight) {
				keyIFChangeOverPreviousDateInsight = (KeyIFChangeOverPreviousDateInsight) diagnosticID;
				measure = keyIFChangeOverPreviousDateInsight.getMeasure();
				targetDateDimension = keyIFChangeOverPreviousDateInsight.getTargetDateDimension();
				break;
			} else if (diagnosticID instanceof ZeroCountFilterInsight) {
				zeroCountFilterInsight = (ZeroCountFilterInsight) diagnosticID;
				measure = zeroCountFilterInsight.getMeasure();
				targetDateDimension = zeroCountFilterInsight.getTargetDateDimension();
				break;
			}
		}
		
		ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(targetDateDimension);
		LinkedHashSet set = new LinkedHashSet();
		set.add(computationDimension);
		set.add(ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure));
		
		return PictorialVizUtil.getDefaultMetaData(measure, set);
	}
	
	/**
	 * Marks the target date with a direction and a label value. Normally the label is the percent
	 * change rounded to two places. When the change is infinite, the label is the target value
	 * itself.
	 */
	BulletHighlighters getHighlighters() {
		KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousDateInsight = null;
		ZeroCountFilterInsight zeroCountFilterInsight = null;
		InsightMeasure measure = null;
		InsightDimension targetDateDimension = null;
		String date = null;
		String lastDate = null;
		for (DiagnosticID diagnosticID : this.diagnosticIDArray) {
			if (diagnosticID instanceof KeyIFChangeOverPreviousDateInsight) {
				keyIFChangeOverPreviousDateInsight = (KeyIFChangeOverPreviousDateInsight) diagnosticID;
				measure = keyIFChangeOverPreviousDateInsight.getMeasure();
				lastDate = keyIFChangeOverPreviousDateInsight.getTargetDate();
				targetDateDimension = keyIFChangeOverPreviousDateInsight.getTargetDateDimension();
				break;
			} else if (diagnosticID instanceof ZeroCountFilterInsight) {
				zeroCountFilterInsight = (ZeroCountFilterInsight) diagnosticID;
				measure = zeroCountFilterInsight.getMeasure();
				lastDate = zeroCountFilterInsight.getTargetDate();
				targetDateDimension = zeroCountFilterInsight.getTargetDateDimension();
				break;
			}
		}
		
		Double lastDateMeaValue = Double.parseDouble(this.diagnosticInfo.getJSONObject("diagnostic_criteria").getJSONObject("value").getJSONArray("absoulte").getJSONObject(1).getString("value"));
		Double lastDateBeforeMeaValue = Double.parseDouble(this.diagnosticInfo.getJSONObject("diagnostic_criteria").getJSONObject("value").getJSONArray("absoulte").getJSONObject(0).getString("value"));
		
		date = lastDate;
		
		// Both values are turned back into text with String.valueOf, so 150 becomes "150.0", and
		// then parsed into a Numeric for the measure's column type. The percentage is therefore
		// computed with that type's arithmetic.
		Numeric startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateBeforeMeaValue));
		Numeric endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateMeaValue));
		
		Double change = GenericArithmeticUtil.changeInPercent(startValue, endValue);
		String type = null;
		if (change.isInfinite()) {
			// no finite percentage from a zero start, so the end value is shown instead
			if (endValue.toDouble() > 0) {
				type = "increasing";
				// In the infinite case the direction follows only the sign of the end value. A
				// zero or negative end value is labelled decreasing.
				return new BulletHighlighters(date,type, ValueFormatUtil.formatToPrecision(endValue.toDouble(), 2));
			} else {
				type = "decreasing";
				return new BulletHighlighters(date,type, ValueFormatUtil.formatToPrecision(endValue.toDouble(), 2));
			}
		} else {	
			// Only a strictly positive change counts as increasing. A change of exactly 0 is
			// labelled decreasing with the value "0" formatted to precision 2.
			if (change > 0) {
				type = "increasing";
			} else {
				type = "decreasing";
			}
			return new BulletHighlighters(date,type, ValueFormatUtil.formatToPrecision(change, 2));
		}
		
	}
	
	/**
	 * Returns a one-element array holding the KPI widget, or null when the previous value is zero.
	 * The widget shows the size of the percent change, the two dates as "previous vs target", and
	 * a narration of the absolute difference.
	 */
	PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue() throws NLPException {
		KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousDateInsight = null;
		ZeroCountFilterInsight zeroCountFilterInsight = null;
		InsightMeasure measure = null;
		InsightDimension targetDateDimension = null;
		String lastDate = null;
		String lastBeforeDate = null;
		InsightsOverallConf insightsOverallConf = null;
		InsightGroup insightGroup = null;
		for (DiagnosticID diagnosticID : this.diagnosticIDArray) {
			if (diagnosticID instanceof KeyIFChangeOverPreviousDateInsight) {
				keyIFChangeOverPreviousDateInsight = (KeyIFChangeOverPreviousDateInsight) diagnosticID;
				measure = keyIFChangeOverPreviousDateInsight.getMeasure();
				lastDate = keyIFChangeOverPreviousDateInsight.getTargetDate();
				lastBeforeDate = keyIFChangeOverPreviousDateInsight
						.getPrevDate();
				targetDateDimension = keyIFChangeOverPreviousDateInsight
						.getTargetDateDimension();
				insightsOverallConf = keyIFChangeOverPreviousDateInsight.getInsightsOverallConfiguration();
				insightGroup = keyIFChangeOverPreviousDateInsight.getInsightGroup();
				break;
			} else if (diagnosticID instanceof ZeroCountFilterInsight) {
				zeroCountFilterInsight = (ZeroCountFilterInsight) diagnosticID;
				measure = zeroCountFilterInsight.getMeasure();
				lastDate = zeroCountFilterInsight.getTargetDate();
				lastBeforeDate = zeroCountFilterInsight.getPrevDate();
				targetDateDimension = zeroCountFilterInsight
						.getTargetDateDimension();
				insightsOverallConf = zeroCountFilterInsight.getInsightsOverallConfiguration();
				insightGroup = zeroCountFilterInsight.getInsightGroup();
				break;
			}
		}

		JSONObject jsonObject = this.diagnosticInfo
				.getJSONObject("diagnostic_criteria").getJSONObject("value");
		
		Double lastDateMeaValue = Double.parseDouble(this.diagnosticInfo
				.getJSONObject("diagnostic_criteria").getJSONObject("value")
				.getJSONArray("absoulte").getJSONObject(1).getString("value"));
		Double lastDateBeforeMeaValue = Double.parseDouble(this.diagnosticInfo
				.getJSONObject("diagnostic_criteria").getJSONObject("value")
				.getJSONArray("absoulte").getJSONObject(0).getString("value"));

		// Comparing the unboxed Double with 0 is a numeric test, so both 0.0 and -0.0 return null
		// here. The percent change is then never computed against a zero base.
		if (lastDateBeforeMeaValue == 0) {
			return null;
		}
		String insightCategory = "INSIGHT_FINAL_DATE_CAT";
		String insightSubCategory = null;
		Double difference = null;
		InsightNarrationType insightNarrationType = null;
		Numeric startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateBeforeMeaValue));
		Numeric endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateMeaValue));
		Double change1 = GenericArithmeticUtil.changeInPercent(startValue, endValue);
		KPI kpi = null;
		String prefix = null;
		// A change that is not positive takes the second branch. There the percentage is negated
		// into a magnitude and the difference is taken as previous minus target. Example: previous
		// 200 and target 150 give difference 200 - 150 = 50 with type NEGATIVE_NUMBER. A zero
		// change also lands here, giving a NEGATIVE KPI with difference 0.
		if (change1 > 0) {
			kpi = new KPI("POSITIVE");
			prefix = "+";
			insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
			difference = lastDateMeaValue - lastDateBeforeMeaValue;
			insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
		} else {
			change1 = change1 * -1;
			kpi = new KPI("NEGATIVE");
			prefix = "-";
			insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
			difference = lastDateBeforeMeaValue - lastDateMeaValue;
			insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
		}
		
		// The raw period keys are first converted with MSDateConversion for the dimension's date
		// function. They are then narrated with short month names and the insight's language,
		// fiscal year, week configuration and time zone.
		String prev =  InsightDateUtil.MSDateConversion(insightsOverallConf, lastBeforeDate,
				targetDateDimension.getFunction());
		String actual =  InsightDateUtil.MSDateConversion(insightsOverallConf, lastDate,
				targetDateDimension.getFunction());
		
		prev = DateNarrationUtil.getDateNarration(prev, targetDateDimension.getFunction(), insightsOverallConf.getLanguage(), insightsOverallConf.getFiscalYear(),
				insightsOverallConf.getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightsOverallConf.getTimeZone());
		
		actual = DateNarrationUtil.getDateNarration(actual, targetDateDimension.getFunction(), insightsOverallConf.getLanguage(), insightsOverallConf.getFiscalYear(),
				insightsOverallConf.getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightsOverallConf.getTimeZone());
		
		// The narrated number is the absolute difference computed above, formatted with the target
		// date dimension's format.
		InsNRNum insNRNum = new InsNRNum(targetDateDimension.getFormat(), new GenericDouble(difference), insightNarrationType);
		
		InsNRNum[] insNRNums = { insNRNum };
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(
				insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightNumVals(insNRNums);
		NarrationInsightData narrationInsightData = NarrationVizUtil.getInsight(
				new InsightNarratorBuilder(insightNarrationHolder),
				insightGroup, insightsOverallConf);
		
		// Commas are removed from both narrated dates before they are joined. For example, "A, B"
		// and "C, D" become "A B vs C D".
		WidgetLabel widgetLabel = new WidgetLabel(prev.replace(",", "") + " vs " + actual.replace(",", ""));
		widgetLabel.setWidgetNarration(narrationInsightData.getInsight().getJSONArray("insightval"));
		
		// The pattern "#.##" keeps at most two decimals and drops trailing zeros: 12.5 gives
		// "12.5", 7.0 gives "7", and 33.3333 gives "33.33". The unit is "%", and the direction is
		// carried by the KPI type, because change1 is a magnitude by this point.
		DecimalFormat df = new DecimalFormat("#.##");
		
		String formattedVal = df.format(change1);
		WidgetData widgetData = new WidgetData("NONE", formattedVal, "%");
		WidgetValue widgetValue = new WidgetValue(widgetLabel, widgetData);
		
		PrimaryKPIWidgetVisualization primaryKPIWidgetVisualization = new PrimaryKPIWidgetVisualization(
				widgetValue, kpi, true);

		return new PrimaryKPIWidgetVisualization[] { primaryKPIWidgetVisualization };
	}
	
	/**
	 * Chooses the title template by the sign of the percent change: strictly positive is the
	 * increase case, strictly negative is the decrease case, and anything else is the unchanged
	 * case. The holder is given only the measure column and the date function, not the values.
	 */
	NarrationInsightData getInsightDataTitle() throws NLPException {
		KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousDateInsight = null;
		ZeroCountFilterInsight zeroCountFilterInsight = null;
		InsightMeasure measure = null;
		InsightDimension targetDateDimension = null;
		String lastDate = null;
		String lastBeforeDate = null;
		InsightsOverallConf insightsOverallConf = null;
		InsightGroup insightGroup = null;
		for (DiagnosticID diagnosticID : this.diagnosticIDArray) {
			if (diagnosticID instanceof KeyIFChangeOverPreviousDateInsight) {
				keyIFChangeOverPreviousDateInsight = (KeyIFChangeOverPreviousDateInsight) diagnosticID;
				measure = keyIFChangeOverPreviousDateInsight.getMeasure();
				lastDate = keyIFChangeOverPreviousDateInsight.getTargetDate();
				lastBeforeDate = keyIFChangeOverPreviousDateInsight
						.getPrevDate();
				targetDateDimension = keyIFChangeOverPreviousDateInsight
						.getTargetDateDimension();
				insightsOverallConf = keyIFChangeOverPreviousDateInsight.getInsightsOverallConfiguration();
				insightGroup = keyIFChangeOverPreviousDateInsight.getInsightGroup();
				break;
			} else if (diagnosticID instanceof ZeroCountFilterInsight) {
				zeroCountFilterInsight = (ZeroCountFilterInsight) diagnosticID;
				measure = zeroCountFilterInsight.getMeasure();
				lastDate = zeroCountFilterInsight.getTargetDate();
				lastBeforeDate = zeroCountFilterInsight.getPrevDate();
				targetDateDimension = zeroCountFilterInsight
						.getTargetDateDimension();
				insightsOverallConf = zeroCountFilterInsight.getInsightsOverallConfiguration();
				insightGroup = zeroCountFilterInsight.getInsightGroup();
				break;
			}
		}

		Double lastDateMeaValue = Double.parseDouble(this.diagnosticInfo
				.getJSONObject("diagnostic_criteria").getJSONObject("value")
				.getJSONArray("absoulte").getJSONObject(1).getString("value"));
		Double lastDateBeforeMeaValue = Double.parseDouble(this.diagnosticInfo
				.getJSONObject("diagnostic_criteria").getJSONObject("value")
				.getJSONArray("absoulte").getJSONObject(0).getString("value"));
		
		// These values follow the same text-to-Numeric path as in getHighlighters, so the title
		// and the highlighter see the same percentage.
		Numeric startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateBeforeMeaValue));
		Numeric endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateMeaValue));
		
		Double change = GenericArithmeticUtil.changeInPercent(startValue, endValue);
		String type = null;
		
		String insightCategory = "INSIGHT_FINAL_DATE_CAT";
		String insightSubCategory = null;
		
		if (change > 0) {
			insightSubCategory = "INSIGHT_TITLE_INCREASE_CASE";
		} else if (change < 0) {
			insightSubCategory = "INSIGHT_TITLE_DECREASE_CASE";
		} else {
			insightSubCategory = "INSIGHT_TITLE_UNCHANGED_CASE";
		}

		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		InsNRCol insNRCol1 = new InsNRCol(measure);
		insNRCols.add(insNRCol1);
		List<InsNRDateFun> insNRDateFuns = new ArrayList<InsNRDateFun>();
		InsNRDateFun insNRDateFun = new InsNRDateFun(
				targetDateDimension.getFunction());
		insNRDateFuns.add(insNRDateFun);
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightsOverallConf);
	}
	
	/**
	 * Renders the description template from the two period dates alone, so it does not read
	 * diagnosticInfo. It still needs a KeyIF or ZeroCount entry in the array, since the
	 * configuration and date dimension come from it.
	 */
	public NarrationInsightData getInsightDataDescription() throws NLPException {
		KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousDateInsight = null;
		ZeroCountFilterInsight zeroCountFilterInsight = null;
		InsightMeasure measure = null;
		InsightDimension targetDateDimension = null;
		String lastDate = null;
		String lastBeforeDate = null;
		InsightsOverallConf insightsOverallConf = null;
		InsightGroup insightGroup = null;
		for (DiagnosticID diagnosticID : this.diagnosticIDArray) {
			if (diagnosticID instanceof KeyIFChangeOverPreviousDateInsight) {
				keyIFChangeOverPreviousDateInsight = (KeyIFChangeOverPreviousDateInsight) diagnosticID;
				measure = keyIFChangeOverPreviousDateInsight.getMeasure();
				lastDate = keyIFChangeOverPreviousDateInsight.getTargetDate();
				lastBeforeDate = keyIFChangeOverPreviousDateInsight
						.getPrevDate();
				targetDateDimension = keyIFChangeOverPreviousDateInsight
						.getTargetDateDimension();
				insightsOverallConf = keyIFChangeOverPreviousDateInsight.getInsightsOverallConfiguration();
				insightGroup = keyIFChangeOverPreviousDateInsight.getInsightGroup();
				break;
			} else if (diagnosticID instanceof ZeroCountFilterInsight) {
				zeroCountFilterInsight = (ZeroCountFilterInsight) diagnosticID;
				measure = zeroCountFilterInsight.getMeasure();
				lastDate = zeroCountFilterInsight.getTargetDate();
				lastBeforeDate = zeroCountFilterInsight.getPrevDate();
				targetDateDimension = zeroCountFilterInsight
						.getTargetDateDimension();
				insightsOverallConf = zeroCountFilterInsight.getInsightsOverallConfiguration();
				insightGroup = zeroCountFilterInsight.getInsightGroup();
				break;
			}
		}
		
		String insightCategory = "INSIGHT_FINAL_DATE_CAT";
		String insightSubCategory = "INSIGHT_DESCRIPTION";

		InsNRDate prevLastInsNRDate = new InsNRDate(insightsOverallConf,
				targetDateDimension.getFunction(), lastBeforeDate);
		InsNRDate lastInsNRDate = new InsNRDate(insightsOverallConf,
				targetDateDimension.getFunction(), lastDate);

		// Array order fixes which date fills which template slot: the previous period first and
		// the target period second, matching the chart's point order.
		InsNRDate[] insNRDates = new InsNRDate[] {prevLastInsNRDate, lastInsNRDate};
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightsOverallConf);
	}
	
}
