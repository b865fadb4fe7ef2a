/*
 * Turns one insight into its outputs: a pictorial chart JSON, a narration in text, HTML, JSON and
 * test-result form, a diagnostic-info JSON, or an error narration. The narration getters share
 * lazily filled fields. The first getter to find its field null runs buildInsightNarration, which
 * fills all four from one NarrationInsightData, so later getters reuse that result. Descriptive
 * and diagnostic inputs take separate factory paths, and each is timed through the shared
 * InsightsTracer. Failures in the pictorial, narration and diagnostic-info paths are logged and
 * give null rather than an exception.
 */
package com.zoho.nlp.visualization.engine;

import com.zoho.nlp.exception.ErrorCode;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfo;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfoFactory;
import com.zoho.nlp.visualization.diagnostics.info.util.DiagnosticInfoUtil;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualizationFactory;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationVisualizationFactory;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.PictorialVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.PictorialVisualizationFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.InsightVizTypeFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class VisualizationEngine {
	private static final Logger LOGGER = Logger.getLogger(VisualizationEngine.class.getName());
	/**
	 * The insight being visualized, fixed at construction and read by the pictorial, narration and
	 * diagnostic-info builders.
	 */
	private InsightData vizData;
	/**
	 * This field, narrationDevTestJSON, narration and narrationHTML are written together in
	 * buildInsightNarration and stay null until a build returns non-null data.
	 */
	private JSONObject narrationJSONObject;
	/**
	 * Overwritten on every getPictorialJSON call rather than cached.
	 */
	private JSONObject pictorialJSONObject;
	private JSONObject diagnosticJSONObject;
	private JSONObject narrationDevTestJSON;
	private String narration;
	private String narrationHTML;
	/**
	 * Receives the start and end markers and the elapsed-time stats for each narration build.
	 */
	private InsightsTracer insightsTracer;

	public VisualizationEngine(InsightData vizData, InsightsTracer insightsTracer) {
		this.vizData = vizData;
		this.insightsTracer = insightsTracer;
	}

	/**
	 * Uses a fresh InsightsTracer, so the timings are kept only in this engine's own tracer.
	 */
	public VisualizationEngine(InsightData vizData) {
		this.vizData = vizData;
		this.insightsTracer = new InsightsTracer();
	}

	public JSONObject getPictorialJSON() {
		try {
			// Only descriptive insights have a pictorial form here; any other InsightData fails
			// this cast, and the exception is caught below so the method returns null.
			DescriptiveID insightData = (DescriptiveID) vizData;
			// The chart type depends on the configured language and the group's insight label.
			VizType vizType = InsightVizTypeFactory
					.getInsightVizType(insightData.getInsightsOverallConfiguration().getLanguage(),
							insightData.getInsightGroup().getInsightLabel());
			PictorialVisualization pictorialVisualization = PictorialVisualizationFactory.getInstance(vizType);
			// If no visualization exists for the chart type, there is no pictorial output.
			if (pictorialVisualization == null) {
				return null;
			}
			pictorialJSONObject = pictorialVisualization.getPictorialVisualization(insightData);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pictorialval", pictorialJSONObject);
			return jsonObject;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception in Insight Pictorial Value Builder", e);
		}
		return null;
	}

	public JSONObject getNarrationJSON() throws NLPException {
		// Lazy: the build runs once, but if it leaves this field null (unsupported type or
		// failure), every later call runs it again.
		if (narrationJSONObject == null) {
			buildInsightNarration();
		}
		return narrationJSONObject;
	}
	
	public String getNarration() throws NLPException {
		if (narration == null) {
			buildInsightNarration();
		}
		return narration;
	}

	public JSONObject getInsightNarrationDevTestJSON() throws NLPException {
		if (narrationDevTestJSON == null) {
			buildInsightNarration();
		}
		return narrationDevTestJSON;
	}
	
	public String getNarrationInHTML() throws NLPException {
		if (narrationHTML == null) {
			buildInsightNarration();
		}
		return narrationHTML;
	}

	private void buildInsightNarration() throws NLPException {
		// Null vizData leaves every narration field null.
		if (vizData != null) {
			try {
				NarrationInsightData narrationInsightData;
				if (vizData instanceof DescriptiveID) {
					NarrationVisualization narrationVisualization = NarrationVisualizationFactory
							.getInstance((DescriptiveID) vizData);
					// The tracer's start and end markers use the display form of the stats key,
					// while updateStats below uses the raw key.
					insightsTracer.startMethodAction(
							InsightStatsUtil.getDisplayStatsConstants(narrationVisualization.getTimeStatsKey()),
							new StringTrace(""));
					// Wall-clock time around the narration call alone; for example, a start of
					// 1000 and an end of 1042 record 42 ms.
					long insightNrStart = System.currentTimeMillis();
					narrationInsightData = narrationVisualization
							.getNarrationInsightData((DescriptiveID) vizData);
					long insightNrEnd = System.currentTimeMillis();;
					insightsTracer.endMethodAction(
							InsightStatsUtil.getDisplayStatsConstants(narrationVisualization.getTimeStatsKey()),
							new StringTrace(""));
					insightsTracer.updateStats(narrationVisualization.getTimeStatsKey(),
							new LongStats(insightNrEnd - insightNrStart, true, Operation.UPDATE));
				} else if (vizData instanceof DiagnosticID) {
					DiagnosticNarrationVisualization diagnosticNarrationVisualization = DiagnosticNarrationVisualizationFactory
							.getInstance((DiagnosticID) vizData);
					insightsTracer.startMethodAction(
							InsightStatsUtil.getDisplayStatsConstants(diagnosticNarrationVisualization.getTimeStatsKey()),
							new StringTrace(""));
					long diagnosticNrStart = System.currentTimeMillis();
					narrationInsightData = diagnosticNarrationVisualization
							.getDiagnosticNarrationInsightData((DiagnosticID) vizData);
					insightsTracer.endMethodAction(
							InsightStatsUtil.getDisplayStatsConstants(diagnosticNarrationVisualization.getTimeStatsKey()),
							new StringTrace(""));
					// Here the elapsed time is read after endMethodAction, so unlike the
					// descriptive branch it also covers that call.
					insightsTracer.updateStats(diagnosticNarrationVisualization.getTimeStatsKey(),
							new LongStats(System.currentTimeMillis() - diagnosticNrStart, true, Operation.UPDATE));
				} else {
					// Other InsightData subtypes get no narration, and the fields stay null.
					return;
				}
				// All four outputs come from one result, so they always match each other; a null
				// result leaves them unchanged.
				if (narrationInsightData != null) {
					narration = narrationInsightData.getInsightInStr();
					narrationHTML = narrationInsightData.getInsightInHTML();
					narrationJSONObject = narrationInsightData.getInsight();
					narrationDevTestJSON = narrationInsightData.getTestResult();
				}
			} catch (Exception e) {
				// Any failure is logged and swallowed here, including the call on a null builder
				// when a factory finds no match, so the getters return null instead of throwing.
				LOGGER.log(Level.SEVERE, "Exception in Insight Narration Builder", e);
			}
		}
	}

	/**
	 * Returns {"diagnosticInfo": {...}}, where the body is the type-specific JSON from
	 * DiagnosticInfoFactory with a title (from the title-question insight) and the insight
	 * category added to it.
	 */
	public JSONObject getDiagnosticInfo() {
		try {
			if (vizData == null) {
				return null;
			}
			DiagnosticInfo diagnosticInfo = DiagnosticInfoFactory.getInstance(vizData);
			if (diagnosticInfo == null) {
				return null;
			}
			// The title and insightCategory keys are added to the JSON returned by
			// getDiagnosticInfoJSON.
			JSONObject highGrowthJSON = diagnosticInfo.getDiagnosticInfoJSON(vizData);
			highGrowthJSON.put("title", diagnosticInfo.getDiagnosticTitleQuestion(vizData).getInsight());
			highGrowthJSON.put("insightCategory", DiagnosticInfoUtil.getInsightCategory(vizData));
			JSONObject outputJSON = new JSONObject();
			outputJSON.put("diagnosticInfo", highGrowthJSON);
			return outputJSON;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception in getting diagnostic info", e);
		}
		return null;
	}
	
	/**
	 * Builds a fixed English error narration: codes 700, 701 and 702 select INSUFFICIENT_DATA,
	 * ZERO_KEY_INFLUENCERS and NO_DATA under DIAGNOSTIC_ERROR_NARRATION, and any other code
	 * returns null. Unlike the other builders, it ignores vizData and has no catch, so its
	 * exceptions reach the caller.
	 */
	public JSONObject getErrorNarration(ErrorCode errorCode) throws NLPException {
		String insightCategory = "DIAGNOSTIC_ERROR_NARRATION";
		String insightSubCategory = null;
		if (errorCode.getErrorCode() == 700) {
			insightSubCategory = "INSUFFICIENT_DATA";
		}
		else if(errorCode.getErrorCode() == 701) {
			insightSubCategory = "ZERO_KEY_INFLUENCERS";
		}
		else if(errorCode.getErrorCode() == 702) {
			insightSubCategory = "NO_DATA";
		}
		else {
			return null;
		}
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		// An empty-named common group and a DEFAULT service config with "en", "IN" and the JVM
		// default time zone supply the rendering context.
		return NarrationVizUtil
				.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("",
						InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH),
						new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault()))
				.getInsight();
	}

}
