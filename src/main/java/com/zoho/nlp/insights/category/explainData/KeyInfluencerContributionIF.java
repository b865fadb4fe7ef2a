/*
 * Builds explain-data insights that tie one key influencer to the target criteria value for each
 * measure. It drops measure-typed influencers and picks one of the rest by comparing causal
 * effects. For each measure that passes validate, it adds driving-column contribution insights
 * through DrivingColumnContributionIF. It then adds two category-rank insights, one for the target
 * value within the influencer filter and one for the influencer value within the target filter.
 * From the second rank insight it derives a percentage-over-average insight. All results are
 * appended to one shared list, and the position of the second rank insight is found by recording
 * the list size before that call.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.CategoryConcentrationParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.category.singlenondatecolumn.ParetoAnalysisIF;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.KeyInfluencerContributionInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataCategoryRankInsight;
import com.zoho.nlp.insights.insightdata.PercentageChangeOverAverageInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyInfluencerContributionIF extends DescriptiveIF{

	private static final Logger LOGGER = Logger.getLogger(ParetoAnalysisIF.class.getName());
	@Override
	public Boolean isThreadSafe() {
		return true;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "EXPLAINDATA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "MEASURE_COMPARISION";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "KEY_INFLUENCER_CONTRIBUTION";
	}

	@Override
	public String getTimeStatsKey() {
		return "KEY_INF_CONTRIBUTION_INSIGHT";
	}
	/***
	 * Insight finder to find Key influencer contribution insights
	 * @param insightPCMeta
	 */
	public KeyInfluencerContributionIF(InsightMeta insightPCMeta,DBProp dbProp) {
		super(insightPCMeta,dbProp);
	}
	public KeyInfluencerContributionIF(InsightMeta insightPCMeta,DescriptiveIC insightConfiguration,DBProp dbProp) {
		super(insightPCMeta,insightConfiguration,dbProp);
	}
	public KeyInfluencerContributionIF(InsightMeta insightPCMeta,KeyInfluencer [] keyInfluencers,DBProp dbProp) {
		super(insightPCMeta,keyInfluencers,dbProp);
	}
	
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException{
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta currentUserMeta = insightPCMeta;
		getInsightData(currentUserMeta, keyInfluencers, insights);
		return  insights.toArray(new DescriptiveID[insights.size()] );
	}
	/**
	 * Returns true only when the target criteria is set and a driving value was given, and the
	 * measure is not a PERCENT column. The first date column, if any, must not use a seasonal
	 * function, and the influencer dimension must differ from the target criteria column. There
	 * must be no window function, or only NORMAL, and the grouped aggregate must be SUM, COUNT or
	 * DISTINCT_COUNT. Only measureCols[0] and keyInfDimension[0] are read.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols,String[] drivingColumnValue,InsightDimension[] keyInfDimension){
		InsightMeasure measureCol = measureCols[0];
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil
				.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
		InsightDimension[] dateCols = dimIndeces.getFirst();
		InsightCriteria targetCriteria = ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getTargetCriteria();
		if(nonDateColIndeces.length >= 0 && targetCriteria != null){
			
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
			WindowFunction wf = measureCol.getWindowFunction() !=null ?  measureCol.getWindowFunction().getWindowFunctionType() : null;
			// Compares the influencer dimension passed in, the one chosen by prefColIndex.
			boolean isKeyInfColSameAsFocusedCriteriaCol = keyInfDimension[0].equals( ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getTargetCriteriaColumn());
			
			boolean noWindow = (wf == null || wf.equals(WindowFunction.NORMAL));
			boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
			boolean notSeasonal = true;
			if(dateCols != null && dateCols.length > 0){
				notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(dateCols[0].getFunction());
			}
			boolean drivingColumnPresent = drivingColumnValue !=null;
			
			return drivingColumnPresent && notPercent && notSeasonal && !isKeyInfColSameAsFocusedCriteriaCol && noWindow   && grpMeaFun != null && (grpMeaFun == QueryFunction.SUM
					|| grpMeaFun == QueryFunction.COUNT
					|| grpMeaFun == QueryFunction.DISTINCT_COUNT);
					
		}
		
		return false;
	}	
	
	
	
	/**
	 * Adds nothing unless insightConfig is a KeyInfluencerContributionInsightConfig. A meta held
	 * by that config replaces the insightMeta argument. Any non-NLP exception is wrapped as
	 * INSIGHT_FAILED, including a NumberFormatException from parsing non-numeric sums.
	 */
	private void getInsightData(InsightMeta insightMeta,KeyInfluencer[] keyInfluencers, List<DescriptiveID> insightData) throws NLPException {
		try {
			if (insightConfig != null && insightConfig instanceof KeyInfluencerContributionInsightConfig) {
				KeyInfluencerContributionInsightConfig keyInfluencerContributionInsightConfig = (KeyInfluencerContributionInsightConfig) insightConfig;
				if(keyInfluencerContributionInsightConfig.getInsightMeta() != null){
					insightMeta=keyInfluencerContributionInsightConfig.getInsightMeta();
				}
				// A blacklisted meta or a null influencer array yields no insights at all.
				if (insightMeta.isMetaBlackListed() || keyInfluencers==null ) {
					return;
				}
				InsightMeasure[] measures = insightMeta.getMeasures();
				InsightDimension[] dimensions = insightMeta.getDimensions();
				List<InsightCriteria> keyInfCriteria = new ArrayList<InsightCriteria>();
				List<InsightDimension> keyInfCol = new ArrayList<InsightDimension>();
				Double benchVal = null;
				int prefColIndex = 0;
				// Influencers whose column has a measure type are skipped, so kept entries and
				// their indexes refer only to dimension-like influencers.
				for(KeyInfluencer keyInf : keyInfluencers){
					if (InsightFinderUtil.getMeasureColumnTypes().contains(keyInf.getKeyInfluencerColumn().getColumnType())) {
						continue;
					}
					keyInfCol.add(InsightColumnUtil.getInsightDimension(keyInf.getKeyInfluencerColumn()));
					keyInfCriteria.add(InsightColumnUtil.getInsightCriteria(keyInf.getKeyInfluencerColumn(), keyInf.getKeyInfluencerData().getKeyInfluencerDataString()));
					
					 
					 // benchVal is the causal effect of the first kept influencer. Each later one
					 // that goes further in the same sign direction raises prefColIndex. For
					 // effects 0.5, 0.8, 0.3, 0.9 the count is 2, and keyInfCriterias[2] (the 0.3
					 // entry) is used. With a first effect of 0, the index stays 0. The count
					 // never exceeds the number of later entries, so the index stays within the
					 // arrays.
					 if(benchVal != null){
						 if(benchVal > 0){
							 if(keyInf.getCausalEffectValue() > benchVal){
								 prefColIndex++;
							 }
						 }else if(benchVal < 0){
							 if(keyInf.getCausalEffectValue() < benchVal){
								 prefColIndex++;
							 }
						 }		 
					}
					 if(benchVal== null){
						 benchVal = keyInf.getCausalEffectValue();
					 }
				}
				InsightDimension [] keyInfDimension = keyInfCol.toArray(new InsightDimension[0]);
				InsightCriteria [] keyInfCriterias = keyInfCriteria.toArray(new InsightCriteria[0]);
				// If every influencer was a measure column, there is nothing to relate and no
				// insight is produced.
				if (keyInfCriterias.length == 0) {
					return;
				}
				int keyInfIndex = prefColIndex;
                for (InsightMeasure measure : measures) {  
                    // The same chosen influencer is used for every measure, and only its first
                    // criteria value feeds the insights below.
                    InsightCriteria targetKeyInfCriteria = keyInfCriterias[keyInfIndex];
                    InsightDimension targetKeyInfDim = keyInfDimension[keyInfIndex];
                    LOGGER.log(Level.INFO, "validating...");
                    insightMeta.getFocusedCriteria();
                    String[] keyInfValue=targetKeyInfCriteria.getCriteriaValues();
                    // Only the chosen influencer dimension is passed, so validate compares that one
                    // with the target column.
                    if (validate(InsightFinderUtil.getInsightMetaArr(measure), dimensions, keyInfValue,new InsightDimension[] { targetKeyInfDim })) {
            	        insightsTracer.addMessageAction( InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
            	        LOGGER.log(Level.INFO, "validated");
                     //create driving column insight
                    InsightDimension dateColumn = null;
           			InsightDimension nonDateColumn = null;
           			InsightDimension[] bestNonDateDimensions = InsightFinderUtil.getNonDateDimensions(dimensions);
   					InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
   					InsightDimension dateDimension = null;
   					// A new helper is built per measure with the same meta, config and dbProp, and
   					// it appends its contribution insights straight into insightData.
   					DrivingColumnContributionIF drivingColumnContributionIF = new DrivingColumnContributionIF(insightPCMeta,keyInfluencerContributionInsightConfig,dbProp);
   					if (dateDimensions.length != 0) {
   						dateDimension = dateDimensions[0];
   					}
   					
   					// The first non-date dimension is preferred. A date-only meta passes null as
   					// the non-date column, and a meta with neither gets no contribution insight.
   					if (bestNonDateDimensions.length > 0) {
   						drivingColumnContributionIF.getCategoryWiseContribution(measure, bestNonDateDimensions[0], dateDimension, targetKeyInfDim, targetKeyInfCriteria, insightMeta, insightData);
					} else if (dateDimension != null) {
						drivingColumnContributionIF.getCategoryWiseContribution(measure, null, dateDimension, targetKeyInfDim, targetKeyInfCriteria, insightMeta, insightData);
					}
                    //calculate category concentration
           			if(nonDateColumn == null || ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getTargetCriteria().getColumnType() == ColumnType.DATE){
						if(dateDimensions.length != 0){
							dateColumn = dateDimensions[0];
						}
						if(bestNonDateDimensions.length != 0){
							nonDateColumn = bestNonDateDimensions[0];
						}
					}
           			InsightCriteria targetCriteria = ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteria();
					if (((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteria().getColumnType() == ColumnType.DATE) {
						dateColumn = ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteriaColumn();
					} else {
						nonDateColumn = ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteriaColumn();
					}

					if (nonDateColumn != null) {
						// The first rank insight groups the measure by the target column, filtered
						// by the meta criteria plus the influencer criteria. It ranks the target
						// value inside the influencer's segment.
						getCategoryConcentration(measure, nonDateColumn, dateColumn, targetCriteria, keyInfValue[0], targetKeyInfCriteria, insightMeta, insightData);
					} else if (dateColumn != null) {
						getCategoryConcentration(measure, null, dateColumn, targetCriteria, keyInfValue[0], targetKeyInfCriteria, insightMeta, insightData);
					}

					// The size is taken before the swapped call, so any insight that call adds
					// lands exactly at this index. The first rank insight, if any, sits before it.
					int keyInfRankIndex = insightData.size();
					if (targetKeyInfDim != null) {
						// Roles are swapped here. The measure is grouped by the influencer
						// dimension and filtered by the target criteria, and the focused key is
						// the influencer's own value.
						getCategoryConcentration(measure, targetKeyInfDim, dateColumn, targetKeyInfCriteria, targetCriteria.getCriteriaValues()[0], targetCriteria, insightMeta, insightData);
					}
					
                   //Percentage Difference over Average for causal variable
					if (insightData.size() <= keyInfRankIndex) {
						continue;
					}
					// The element at this index can only come from getCategoryConcentration, which
					// adds ExplainDataCategoryRankInsight objects.
					ExplainDataCategoryRankInsight categoryRankInsight = (ExplainDataCategoryRankInsight)insightData.get(keyInfRankIndex);
					// The total over all influencer categories inside the target filter, with the
					// influencer value's own contribution read next.
					Double causalValueSum = Double.parseDouble(categoryRankInsight.getCategoryConcentration().getTotalSum());
					
					Double focusedValueSum = Double.parseDouble(categoryRankInsight.getContributionValue());
					Double netDifference = causalValueSum - focusedValueSum;
					
					// The focused category is excluded from the average of the others. For
					// example, a total of 1000, a focused value of 400 and 5 categories give an
					// average of 150 over the 4 others, a difference of 250 and about 166.67
					// percent. With no other category, or nothing outside the focused one, there is
					// no average to compare with.
					int otherCatCount = categoryRankInsight.getCategoryConcentration().getConcentrationMap().size() - 1 ;
					if (otherCatCount == 0 || netDifference == 0) {
						continue;
					}
					
					Double otherAvg = netDifference / otherCatCount;
					Double diffFromOtherAvg = focusedValueSum - otherAvg;
					// A negative result means the focused value is below the others' average. For
					// example, 100 against an average of 200 gives -50.
					Double percentageDiffOverOtherAvg = diffFromOtherAvg / otherAvg * 100;
					// Falls back to nonDateColumn, but any meta dimension whose column ID matches
					// the target criteria replaces it, and the last match wins.
					InsightDimension focusedValueDimension = nonDateColumn;
					for(InsightDimension insightDimension : dimensions) {
					if(insightDimension.getColumnID().equals(targetCriteria.getColumnID())) {
					focusedValueDimension = insightDimension;
					}
					}
					PercentageChangeOverAverageInsight percentageChangeOverAverageInsight = new PercentageChangeOverAverageInsight(
							measure,measure.getFunction(),
							focusedValueDimension, targetCriteria.getCriteriaValues()[0],keyInfValue[0], 
							percentageDiffOverOtherAvg, otherAvg, focusedValueSum, causalValueSum, null,(DescriptiveIOConf)dbProp.getInsightConfiguration());

					insightData.add(percentageChangeOverAverageInsight);
					}
					
                }
				
			}
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
		
		/***
		 * Calculate the category Concentration for Category Rank Insight
		 */
		void getCategoryConcentration(InsightMeasure measure,InsightDimension nonDateColumn, InsightDimension dateColumn,
				InsightCriteria targetCriteria,String keyInfValue,InsightCriteria keyInfCriteria,InsightMeta insightMeta,List<DescriptiveID> insightData) throws Exception {
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measure.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measure, meaFun);
			
			// DISTINCT_COUNT passes validate but stops here, so such measures get contribution
			// insights but no rank or percentage insights.
			if( grpMeaFun == null || !(grpMeaFun == QueryFunction.SUM
					|| grpMeaFun == QueryFunction.COUNT)){
				return;
			}
			
			DescriptiveIOConf insightConfiguration = (DescriptiveIOConf)dbProp.getInsightConfiguration();
			ComputationEngine computationEngine= insightConfiguration.getComputationEngine();
			ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
			ComputationDimension dimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateColumn);
			ComputationDimension dateDimension = null;
			if (dateColumn != null) {
				dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);
			}
			
			// The meta criteria are copied into a new list before the extra filter is appended, so
			// the meta's own array is left unchanged.
			List<InsightCriteria> keyInfCriterion = new ArrayList<InsightCriteria>(Arrays.asList(insightMeta.getCriteria()));
			keyInfCriterion.add(keyInfCriteria);
			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(keyInfCriterion.toArray(new InsightCriteria[0]));
			
			
			CategoryConfiguration categoryConfiguration = null;
			CategoryConcentrationParams categoryConcentrationParams = null;
			// For non-date targets the map key is the first criteria value. A DATE target switches
			// to its first date criteria value below.
			String focusedValueKey = targetCriteria.getCriteriaValues()[0];
			// For a DATE target, the categories are the top date values returned by the engine,
			// with a limit of 20. The grouping then runs over the date dimension with the passed
			// dimension as the second one. Otherwise the categories are the configuration's sorted
			// category values, and the passed dimension is grouped first.
			if (targetCriteria.getColumnType().equals(ColumnType.DATE)) {
				TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, dateDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(),
						20, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				String[] values = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
				focusedValueKey = targetCriteria.getDateCriteriaValues()[0];
				 categoryConfiguration = new CategoryConfiguration(dateDimension, values, InsightConstants.MAX_CATEGORY_INSIGHTS,
						InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				 categoryConcentrationParams = new CategoryConcentrationParams(
						computationMeasure, dateDimension,
						dimension, computationCriterias,
						insightConfiguration.getcNEngineConfiguration(),
						categoryConfiguration);
			}
			else {
				categoryConfiguration = new CategoryConfiguration(
						dimension,
						((DescriptiveIOConf)dbProp.getInsightConfiguration()).getSortedCategoryValues(),
						InsightConstants.MAX_CATEGORY_INSIGHTS,
						InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				 categoryConcentrationParams = new CategoryConcentrationParams(
						computationMeasure, dimension,
						dateDimension, computationCriterias,
						insightConfiguration.getcNEngineConfiguration(),
						categoryConfiguration);
			}
			  CategoryConcentration categoryConcentration = computationEngine
					.getConcentration(categoryConcentrationParams);
					
			// A null concentration adds nothing, and the caller sees the list size unchanged.
			if (categoryConcentration != null) {
				ComputationPair<String, String> focusedValueContribution = categoryConcentration
						.getConcentrationMap().get(focusedValueKey);
				// A focused key missing from the concentration map adds no rank insight.
				if (focusedValueContribution == null) {
					return;
				}
				String contributionValue = focusedValueContribution.getFirst();
				String contributionPercentage = focusedValueContribution.getSecond();
				
				Pair<String, String> rank = getFocusedCriteriaRank(categoryConcentration,
						focusedValueKey);
				ExplainDataCategoryRankInsight categoryRankInsight = new ExplainDataCategoryRankInsight(
						measure, nonDateColumn, dateColumn,
						contributionValue, contributionPercentage, rank,
						targetCriteria.getCriteriaValues()[0],keyInfValue, null, (DescriptiveIOConf)dbProp.getInsightConfiguration());
			
				// The whole concentration is kept on the insight, because the caller reads its
				// total sum and category count for the percentage insight.
				categoryRankInsight.setCategoryConcentration(categoryConcentration);
				insightData.add(categoryRankInsight);
			}
		}

		/**
		 * @param categoryConcentration
		 * @param focusValueKey
		 */
		private static Pair<String, String> getFocusedCriteriaRank(
				CategoryConcentration categoryConcentration, String focusValueKey) {
			int target = 0;
			if (categoryConcentration.getConcentrationMap()
					.containsKey(null)) {
				categoryConcentration.getConcentrationMap().remove(
						null);
			}
			for (Map.Entry<String, ComputationPair<String, String>> entry : categoryConcentration
					.getConcentrationMap().entrySet()) {
				if (entry.getKey().equals(focusValueKey)) {
					break;
				} else {
					target++;
				}
			}
			int totalCriteriaValues = categoryConcentration
					.getConcentrationMap().size();
			return new Pair<String, String>(
					String.valueOf(target + 1),
					String.valueOf(totalCriteriaValues));
		}
}
