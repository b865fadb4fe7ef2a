/*
 * Builds grand-total insights by summing each qualifying measure of an insight meta through the
 * computation engine. getInsightData casts the inherited insightConfig to DescriptiveIC, and a
 * SumInsightConfig with its own meta overrides insightPCMeta. A blacklisted meta produces an empty
 * result. For each measure that passes validate, the code converts the measure and criteria,
 * writes the child-table flag and fiscal year onto the CEConfiguration taken from dbProp, picks an
 * optional date dimension for grouping, and calls getSum. A non-null sum becomes a SumInsight.
 * That CEConfiguration is shared through dbProp and is rewritten before every measure's engine
 * call, so these setters must run before AggregateParams is built.
 */
package com.zoho.nlp.insights.category.aggregate;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.AggregateParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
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
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.SumInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.SumInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SumIF extends DescriptiveIF {

	private static final Logger LOGGER = Logger.getLogger(SumIF.class.getName());

	public SumIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public SumIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}
	
	/**
	 * True only when the column type is not PERCENT, the window function is absent or NORMAL, and
	 * the aggregate function resolves to SUM or FORMULA. For example, a SUM over a PERCENT column
	 * is rejected even though its function qualifies. Only measureCols[0] is read.
	 */
	public boolean validate(InsightMeasure[] measureCols) {
		InsightMeasure measureCol = measureCols[0];
		Function function = measureCol.getFunction();
		WindowFunction wf = measureCol.getWindowFunction()!=null? measureCol.getWindowFunction().getWindowFunctionType():null;
		boolean noWindow = wf==null || wf.equals(WindowFunction.NORMAL);
		QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
		// The aggregate check uses this column-aware result, not the plain sqlMeaFun, so the
		// column itself can change which aggregate applies.
		QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol,sqlMeaFun);
		boolean notPercent = measureCol.getColumnType()!=ColumnType.PERCENT;
		return notPercent && noWindow && ((sqlMeaAggFun == QueryFunction.SUM) || (sqlMeaAggFun == QueryFunction.FORMULA));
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
		return "GRAND_TOTAL";
	}
	
	@Override
	public String getDescriptiveNameForLog() {
		return "AGGREGATE_SUM";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "SUM_INSIGHT";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		Set<DescriptiveID> insightData=new LinkedHashSet<>();
		InsightMeta insightMeta=insightPCMeta;
		// This cast runs outside the try block, so a non-DescriptiveIC configuration surfaces as a
		// raw ClassCastException instead of INSIGHT_FAILED.
		getInsightsData(insightMeta,(DescriptiveIC)insightConfig,insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}
	
	private void getInsightsData(InsightMeta insightMeta, DescriptiveIC insightConfiguration, Set<DescriptiveID> insightData) throws NLPException {
		try {
			if (insightConfiguration != null && insightConfiguration instanceof SumInsightConfig) {
				SumInsightConfig sumInsightConfig=(SumInsightConfig)insightConfiguration;
				if (sumInsightConfig.getInsightMeta()!=null) {
					insightMeta=sumInsightConfig.getInsightMeta();
				}
			}
			// For a blacklisted meta no measure is examined, and getInsightData returns an empty
			// array.
			if (!insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measures=insightMeta.getMeasures();
				InsightDimension[] dimensions=insightMeta.getDimensions();
				boolean isChildTableInvolved=false;
				for (InsightMeasure measureCol : measures) {
					LOGGER.log(Level.INFO, "validating...");
					if(validate(InsightFinderUtil.getInsightMetaArr(measureCol))){
					insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),new StringTrace("Validated"));
					LOGGER.log(Level.INFO, "validated");
					InsightDimension[] nonDateDimensions;
					InsightDimension[] dateDimensions;
					DescriptiveIOConf insightsOverallConfiguration=(DescriptiveIOConf)dbProp.getInsightConfiguration();
					// Splits the dimensions into date dimensions (first) and non-date dimensions
					// (second). The date array's size later decides both the grouping dimension
					// sent to the engine and the dimension shown with the insight.
					Pair<InsightDimension[], InsightDimension[]> dateAndNonDateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions);
					dateDimensions = dateAndNonDateDimensions.getFirst();
					nonDateDimensions = dateAndNonDateDimensions.getSecond();
					ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
					ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
					// Stays null when the meta has no criteria or an empty criteria array.
					ComputationCriteria[] computationCriterias = null;
					if (insightMeta.getCriteria() != null && insightMeta.getCriteria().length > 0) {
						List<ComputationCriteria> criteriaList = new ArrayList();
						for (InsightCriteria criteria : insightMeta.getCriteria()) {
							criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
						}
						computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
					}
					List<ComputationMeasure> computationMeasureList = new ArrayList();
					List<ComputationDimension> computationDimensionList = new ArrayList();
					CEConfiguration cNEngineConfiguration = dbProp.getInsightConfiguration().getcNEngineConfiguration();
					// formula measures (or child tables) use only a single date dimension
					if (!(measureCol.isFormulaColumn()) && !isChildTableInvolved) {
						for (InsightMeasure measure : insightMeta.getMeasures()) {
							ComputationMeasure computationMeasure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
							computationMeasureList.add(computationMeasure1);
						}
						for (InsightDimension dimension : insightMeta.getDimensions()) {
							if (dimension != null) {
								ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dimension);
								computationDimensionList.add(computationDimension);
							}
						}
						// The flag is written onto the CEConfiguration held by dbProp, so it
						// persists on that shared object until the next measure sets it again.
						cNEngineConfiguration.setChildTableInvolved(false);
					} else {
						for (InsightMeasure measure : insightMeta.getMeasures()) {
							ComputationMeasure computationMeasure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
							computationMeasureList.add(computationMeasure1);
						}
						if (dateDimensions != null && dateDimensions.length == 1) {
							if (dateDimensions[0] != null) {
								ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateDimensions[0]);
								computationDimensionList.add(computationDimension);
							}
						}
						// Formula measures take this branch and mark the shared engine
						// configuration as involving child tables before the sum is computed.
						cNEngineConfiguration.setChildTableInvolved(true);
					}
					// The fiscal year is copied onto the engine configuration before the params
					// are built, so the sum call sees the current insight configuration's year.
					cNEngineConfiguration.setComputationFiscalYear(dbProp.getInsightConfiguration().getFiscalYear());	
					ComputationDimension dimension = null;
					InsightDimension displayDimension = null;
					Function dateFunction = null;
					Function measureFunction = measureCol.isFormulaColumn() ? Function.FORMULA: Function.SUM;
					// With exactly one date dimension, it is both the engine's grouping dimension
					// and the display dimension. Otherwise, with exactly one non-date dimension,
					// that dimension is displayed but the engine gets a null dimension. For
					// example, one date plus two category dimensions groups by the date, while
					// zero dates and two categories leaves both null.
					if (dateDimensions.length == 1) {
						displayDimension = dateDimensions[0];
						dateFunction = displayDimension.getFunction();
						dimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateDimensions[0]);
					} else if (nonDateDimensions.length == 1) {
						displayDimension = nonDateDimensions[0];
					}
					// Only the validated measure, its criteria, the optional date dimension and
					// the shared configuration reach the engine.
					AggregateParams aggParams = new AggregateParams(computationMeasure, dimension, computationCriterias, cNEngineConfiguration);
					Aggregate aggregate;
					aggregate = computationEngine.getSum(aggParams);
					// Only a null aggregate or a null sum is rejected, so a sum of zero still
					// yields an insight.
					if (aggregate != null && aggregate.getSum() != null) {
						LOGGER.log(Level.INFO, "Computation Output is not null");
						SumInsight sumInsight = new SumInsight(measureCol, displayDimension, aggregate, insightsOverallConfiguration);
						insightData.add(sumInsight);
					}
					}
				}
			}
		}catch (NLPException ne) {
			// An NLPException is rethrown unchanged; any other failure during computation is
			// wrapped as INSIGHT_FAILED with the original as its cause.
			throw ne;
		}catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}

}
