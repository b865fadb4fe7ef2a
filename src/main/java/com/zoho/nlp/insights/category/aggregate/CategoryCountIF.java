/*
 * Builds grand-total sum insights, one per qualifying measure of the insight meta, or of the meta
 * carried by a SumInsightConfig when it has one. Each measure is checked by validate. A measure
 * passes only if it is not a percent column, has no window function or a NORMAL one, and
 * aggregates as SUM or FORMULA. For each passing measure the criteria are converted to
 * computation-engine form, and the engine configuration taken from dbProp gets its child-table
 * flag and fiscal year set. The engine's sum is then wrapped in a SumInsight. Results gather in an
 * insertion-ordered set that is returned as an array, and any non-NLPException failure is rethrown
 * as INSIGHT_FAILED.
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
import com.zoho.nlp.insights.datamodelapi.InsightsDataModelAPIFactory;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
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

public class CategoryCountIF extends DescriptiveIF{
	private static final Logger LOGGER = Logger.getLogger(SumIF.class.getName());

    /**
     * Instantiates a new aggregate sum finder.
     *
     * @param insightPCMeta the insightDataMeta    
     * @param dbProp the DBProp 
     */
	public CategoryCountIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public CategoryCountIF(InsightMeta insightPCMeta,
			DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	public boolean validate(InsightMeasure[] measureCols) {
		// Only the first element is checked, so the array must hold at least one measure; an empty
		// array throws before any check.
		InsightMeasure measureCol = measureCols[0];

		Function function = measureCol.getFunction();
		WindowFunction wf = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction()
			.getWindowFunctionType() : null;
		// A missing window function counts the same as WindowFunction.NORMAL: both mean a plain,
		// unwindowed aggregate.
		boolean	noWindow = wf == null || wf.equals(WindowFunction.NORMAL)? true: false;
		QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
		// The effective aggregate comes from both the measure and its mapped SQL function, so it
		// can differ from the raw function alone.
		QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
		boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
		// Example: a non-percent SUM measure with no window yields true, while the same SUM on a
		// PERCENT column yields false, as does any windowed measure.
		return notPercent && noWindow && (sqlMeaAggFun == QueryFunction.SUM || sqlMeaAggFun == QueryFunction.FORMULA);
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "EXPLAINDATA_INSIGHT_CATEGORY";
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
		return "";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// A LinkedHashSet keeps insights in the order they were found and drops any that equal one
		// already added.
		Set<DescriptiveID> insightData = new LinkedHashSet<>();
		InsightMeta insightMeta = insightPCMeta;
		getInsightsData(insightMeta, insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}
	
	private void getInsightsData(InsightMeta insightMeta, InsightConf insightsConf, Set<DescriptiveID> insightData)
			throws NLPException {
		try {
			
			// The config's meta replaces the finder's meta only when the config is a
			// SumInsightConfig and its meta is non-null.
			if (insightsConf != null && insightsConf instanceof SumInsightConfig) {
				SumInsightConfig sumInsightConfig = (SumInsightConfig) insightsConf;
				if (sumInsightConfig.getInsightMeta() != null) {
					insightMeta = sumInsightConfig.getInsightMeta();
				}
			}
			// Blacklisted metas produce no insights
			if (!insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measures = insightMeta.getMeasures();
				InsightDimension[] dimensions = insightMeta.getDimensions();
				// Check whether the meta involves hierarchical (child) tables
					boolean isChildTableInvolved = insightMeta.hasChildTables(InsightsDataModelAPIFactory.getAnalyticsDataModelImpl(),dbProp.getdBDetails());
					// Each measure is validated and summed on its own, so one meta can yield
					// several SumInsight entries.
					for (InsightMeasure measureCol : measures) {
						LOGGER.log(Level.INFO, "validating...");
						// validate reads only the first element, so it judges just the measure
						// wrapped from this column.
						if (validate(InsightFinderUtil.getInsightMetaArr(measureCol))) {
							insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
									(new StringTrace("Validated")));
							LOGGER.log(Level.INFO, "validated");
							DescriptiveIOConf insightsOverallConfiguration = (DescriptiveIOConf) dbProp
									.getInsightConfiguration();

							Pair<InsightDimension[], InsightDimension[]> dateAndNonDateDimensions = InsightFinderUtil
									.getDateAndNonDateDimIndeces(dimensions);
							InsightDimension[] dateDimensions = dateAndNonDateDimensions.getFirst();
							InsightDimension[] nonDateDimensions = dateAndNonDateDimensions.getSecond();

							ComputationEngine computationEngine = dbProp.getInsightConfiguration()
									.getComputationEngine();
							ComputationMeasure computationMeasure = ComputationEngineConversion
									.convertInsightMeasureToComputatoinMeasure(measureCol);

							ComputationCriteria[] computationCriterias = null;
							if (insightMeta.getCriteria() != null && insightMeta.getCriteria().length > 0) {
								List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();
								for (InsightCriteria criteria : insightMeta.getCriteria()) {
									criteriaList.add(
											ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(
													criteria));
								}
								computationCriterias = criteriaList
										.toArray(new ComputationCriteria[criteriaList.size()]);
							}

							List<ComputationMeasure> computationMeasureList = new ArrayList<ComputationMeasure>();
							List<ComputationDimension> computationDimensionList = new ArrayList<ComputationDimension>();

							CEConfiguration cNEngineConfiguration = dbProp.getInsightConfiguration()
									.getcNEngineConfiguration();
							// This branch decides the child-table flag written into the engine
							// configuration. It is false only for a plain column with no child
							// tables; a formula column or any child table sets it true.
							if (!measureCol.isFormulaColumn() && !isChildTableInvolved) {
								/* Not a Formula Column and Child Table is NOT involved */
								/* Grand Total calcuation */

								for (InsightMeasure measure : insightMeta.getMeasures()) {
									ComputationMeasure computationMeasure1 = ComputationEngineConversion
											.convertInsightMeasureToComputatoinMeasure(measure);
									computationMeasure1.setFunction(com.zoho.nlp.computationengine.data.Function.ACTUAL);
									computationMeasureList.add(computationMeasure1);
								}

								for (InsightDimension dimension : insightMeta.getDimensions()) {
									if (dimension != null) {
										ComputationDimension computationDimension = ComputationEngineConversion
												.convertInsightDimToComputationDim(dimension);
										computationDimensionList.add(computationDimension);
									}
								}
								cNEngineConfiguration.setChildTableInvolved(false);
							} else {
								/*
								 * Formula Column or Child Table is involved, Grand Total calcuation
								 */
								for (InsightMeasure measure : insightMeta.getMeasures()) {
									ComputationMeasure computationMeasure1 = ComputationEngineConversion
											.convertInsightMeasureToComputatoinMeasure(measure);
									computationMeasureList.add(computationMeasure1);
								}
								if (dateDimensions != null && dateDimensions.length == 1 && dateDimensions[0] != null) {
									ComputationDimension computationDimension = ComputationEngineConversion
											.convertInsightDimToComputationDim(dateDimensions[0]);
									computationDimensionList.add(computationDimension);
								}
								cNEngineConfiguration.setChildTableInvolved(true);
							}

							// The fiscal year comes from the overall insight configuration, so
							// date-grouped sums follow the same year boundaries.
							cNEngineConfiguration
									.setComputationFiscalYear(dbProp.getInsightConfiguration().getFiscalYear());

							ComputationDimension dimension = null;
							InsightDimension displayDimension = null;
							Function dateFunction = null;
							Function measureFunction = measureCol.isFormulaColumn() ? Function.FORMULA : Function.SUM;

							// Dimension choice: with exactly one date dimension, it is both
							// displayed and passed to the engine with its own function. Otherwise,
							// with exactly one non-date dimension, that one is only displayed and
							// the sum runs with a null dimension. Example: [OrderDate, Region]
							// picks OrderDate; [Region] shows Region over an undivided total.
							if (dateDimensions.length == 1) {
								displayDimension = dateDimensions[0];
								dateFunction = displayDimension.getFunction();
								dimension = ComputationEngineConversion
										.convertInsightDimToComputationDim(dateDimensions[0]);
							} else if (nonDateDimensions.length == 1) {
								displayDimension = nonDateDimensions[0];
							}

							AggregateParams aggParams = new AggregateParams(computationMeasure, dimension,
									computationCriterias, cNEngineConfiguration);
							// The sum is computed for the single validated measure
							// (computationMeasure), under the converted criteria and the
							// configuration prepared above.
							Aggregate aggregate = computationEngine.getSum(aggParams);

							// An insight is added only when the engine returns an aggregate whose
							// sum is non-null, so a missing total gives no entry rather than an
							// error.
							if (aggregate != null && aggregate.getSum() != null) {
								SumInsight sumInsight = new SumInsight(measureCol, displayDimension, aggregate,
										insightsOverallConfiguration);
								insightData.add(sumInsight);
							}
						}
				}
			}
			return;
		} catch (NLPException ne) {
			// NLPException passes through unchanged so its own error code survives.
			throw ne;
		} catch (Exception e) {
			// Any other failure, such as a runtime exception from the engine, is wrapped with
			// INSIGHT_FAILED.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}

}
