/*
 * Finds the most frequent value ("mode") of each measure in an insight meta and keeps it as a
 * ModeInsight when its count is high enough. getInsightData starts with the insightPCMeta and
 * insightConfig inherited from DescriptiveIF, and a ModeInsightConfig carrying its own meta
 * replaces that meta. Each measure that passes validate is converted, together with the meta's
 * criteria, into ModeParams for the computation engine held by dbProp's DescriptiveIOConf. The
 * returned Mode becomes an insight only when its count for the chosen value exceeds
 * InsightConstants.MODE_MIN_THRESHOLD. Results are gathered in insertion order in a LinkedHashSet.
 */
package com.zoho.nlp.insights.category.aggregate;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Mode;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.ModeParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.ModeInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ModeInsight;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModeIF extends DescriptiveIF {

	
	private static final Logger LOGGER = Logger.getLogger(ModeIF.class.getName());
	
	public ModeIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public ModeIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta,insightConfiguration,dbProp);
	}
	
	/**
	 * Only measureCols[0] is checked, and dimensionCols is not consulted; the result is true when
	 * the window function is absent or NORMAL and the measure's function maps to
	 * QueryFunction.ACTUAL.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
		InsightMeasure measureCol = measureCols[0];
		Function function = measureCol.getFunction();
		// A measure with no window function object yields null here, which the next line treats
		// the same as NORMAL.
		WindowFunction windowFunction = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType() : null;
		boolean noWindow = windowFunction == null || windowFunction.equals(WindowFunction.NORMAL);
		QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
		return noWindow && sqlMeaFun == QueryFunction.ACTUAL;
	}
	
	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}
	
	@Override
	public String getInsightCategoryLabel() {
		return "AGGREGATE_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "MODE";
	}
	
	@Override
	public String getDescriptiveNameForLog() {
		return "AGGREGATE_MODE";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "MODE_INSIGHT";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// The LinkedHashSet keeps insights in measure order and drops any that DescriptiveID's
		// equals considers duplicates.
		Set<DescriptiveID> insightData=new LinkedHashSet<>();
		InsightMeta insightMeta=insightPCMeta;
		getInsighData(insightMeta,insightConfig,insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}

	/**
	 * Fills insightData in place. An NLPException passes through unchanged, while any other
	 * exception, such as a NumberFormatException from parsing the count, is wrapped as
	 * INSIGHT_FAILED.
	 */
	private void getInsighData(InsightMeta insightMeta,InsightConf insightConf, Set<DescriptiveID> insightData) throws NLPException {
		try {
			// Only a ModeInsightConfig with a non-null meta replaces the meta; any other
			// configuration leaves insightPCMeta in use.
			if (insightConf!=null&&insightConf instanceof ModeInsightConfig) {
				ModeInsightConfig modeInsightConfig=(ModeInsightConfig)insightConf;
				if (modeInsightConfig.getInsightMeta()!=null) {
					insightMeta=modeInsightConfig.getInsightMeta();
				}
			}
			InsightMeasure[] measureCols=insightMeta.getMeasures();
			InsightDimension[] dimensionCols=insightMeta.getDimensions();
			for (InsightMeasure measureCol : measureCols) {
				LOGGER.log(Level.INFO, "validating...");
				// Each measure is validated on its own, wrapped into an array, so one failing
				// measure is skipped without affecting the others.
				if(validate(InsightFinderUtil.getInsightMetaArr(measureCol), dimensionCols)){
				insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),new StringTrace("Validated"));
				LOGGER.log(Level.INFO, "validated");
				// A configuration that is not a DescriptiveIOConf raises ClassCastException here,
				// which the outer catch turns into INSIGHT_FAILED.
				DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
				ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
				ComputationMeasure computationMeasure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
				// Stays null when the meta has no criteria or an empty criteria array, so the
				// engine then receives null rather than an empty array.
				ComputationCriteria[] computationCriterias = null;
				InsightCriteria[] insightCriterias = insightMeta.getCriteria();
				if (insightCriterias != null && insightCriterias.length > 0) {
					List<ComputationCriteria> criteriaList = new ArrayList<>();
					for (InsightCriteria criteria : insightCriterias) {
						criteriaList.add(
								ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
					}
					computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
				}
				ModeParams modeParams = new ModeParams(computationMeasure1, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration());
				Mode mode = computationEngine.getMode(modeParams);
				if (mode != null) {
					LOGGER.log(Level.INFO, "Computation Output is not null");
					// the last entry of the mode map is taken as the mode value
					String targetVal = (String) ((Map.Entry) mode.getModeMap().entrySet().stream().reduce((one, two) -> two).get()).getKey();
					// Counts are stored as strings in the mode map. For example, a last entry
					// "Red" -> "12" gives 12, and the insight is kept only if 12 is strictly
					// greater than MODE_MIN_THRESHOLD.
					Long occurences = Long.parseLong(mode.getModeMap().get(targetVal));
					if (targetVal != null && occurences != null && occurences>InsightConstants.MODE_MIN_THRESHOLD){
						// The whole Mode result is handed to the insight, not just the chosen
						// value.
						ModeInsight modeInsight = new ModeInsight(measureCol, mode,insightOverallConfiguration);
						insightData.add(modeInsight);
					}
				}
				}
			}
		}catch (NLPException ne) {
			throw ne;
		}catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
	
}
