/*
 * Finds key influencers one explain-by column at a time, for both a target and a comparator
 * criterion, then merges the two result sets by the sign of each influencer's causal effect. For
 * every explain-by column, processKeyInfluencers fetches data separately for each criterion and
 * runs findKeyDrivers on non-empty data, pooling the results per criterion.
 * getKeyInfluencersBasedOnCausalEffect then splits each pool into positive and negative
 * influencers, and categorizeKeyInfluencers matches target and comparator entries by column ID and
 * data string. The requested change direction decides which sign is returned, ordered target-only,
 * then common, then comparator-only.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.datafinder.AbstractDiagnosticDataFinder;
import com.zoho.nlp.insights.diagnostic.datafinder.DiagnosticDataFinder;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.ListStats;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IndivExplainByKeyInfluencersProcessor implements KeyInfluencersProcessor {
	
	private InsightsTracer insightsTracer;
	private ListStats pythonStatsList;

	public IndivExplainByKeyInfluencersProcessor(InsightsTracer insightsTracer) {
		this.insightsTracer = insightsTracer;
		pythonStatsList = new ListStats();
	}
	/**
	 * Lets a caller supply the ListStats that getPythonStatsList will return, so the caller keeps
	 * a reference to it; the one-argument constructor creates a new empty one instead.
	 */
	public IndivExplainByKeyInfluencersProcessor(InsightsTracer insightsTracer, ListStats pythonStatsList) {
		this.insightsTracer = insightsTracer;
		this.pythonStatsList = pythonStatsList;
	}
	
	@Override
	public ListStats getPythonStatsList() {
		return pythonStatsList;
	}

	@Override
	public KeyInfluencer[] processKeyInfluencers(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities,
			DiagnosticIOConf dc,DBDetails dbDetails, Object serviceContext) throws Exception {
		insightsTracer.startMethodAction("Key Influencers Generation with Individual ExplainBy Columns Implementation", new StringTrace(""));
		
		List<KeyInfluencer> targetCriteriakeyInfluencersList = new ArrayList<>();
		List<KeyInfluencer> comparatorCriteriakeyInfluencersList = new ArrayList<>();
		KeyInfluencer[] targetCriteriakeyInfluencers = null;
		KeyInfluencer[] comparatorCriteriakeyInfluencers = null;
		
		// Index 0 is the target and index 1 the comparator, so at least two criteria are required;
		// any extra criteria are ignored.
		DiagnosticCriteria targetCriteria = diagnosticEntities.getDiagnosticCriteria()[0];
		DiagnosticCriteria comparatorCriteria = diagnosticEntities.getDiagnosticCriteria()[1];
		AnalyzeColumn analyzeColumn = diagnosticEntities.getAnalyzeColumn();
		
		ExplainBy[] explainBy = diagnosticEntities.getExplainByColumns();
		// A single-slot array that is overwritten on every iteration, so each finder and
		// findKeyDrivers call sees only the current explain-by column.
		ExplainBy explByArray[] = new ExplainBy[1];
		boolean isParallelProcessingEnabled = NLPUtil.<Boolean>getUserPropertyBooleanValue("USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_PARALLEL_PROCESSING_ENABLED", false);
		
		AbstractDiagnosticDataFinder diagnosticDataFinder = new DiagnosticDataFinder(insightsTracer);
		
		// An empty explain-by array skips the loop entirely, and the merge below then returns an
		// empty array.
		for (ExplainBy explBy : explainBy) {
			insightsTracer.addMessageAction("Key Influencers Generation with Individual ExplainBy Columns Implementation", new StringTrace(String.format("ExplainBy Column under execution: %s", explBy.toString())));
				explByArray[0] = explBy;
				// Target and comparator data are fetched independently for each column, so one
				// criterion may yield rows while the other yields none.
				InsightCriteria targetInsightCriteria = DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(targetCriteria);
				RAZData targetRazData = diagnosticDataFinder.getIndvlExplBYDiagnosticDataFinder(analyzeColumn, explByArray, targetInsightCriteria, dc, reportEntities, dbDetails, serviceContext);
				// Null or zero-row data skips the search for this criterion and column, adding
				// nothing to the pool instead of failing.
				if(targetRazData != null && ((DataRowWise)targetRazData).getData().length > 0) {
					int targetRazDataSize = ((DataRowWise)targetRazData).getData().length;
					targetCriteriakeyInfluencers = findKeyDrivers(analyzeColumn, explByArray, targetRazData,targetRazDataSize,isParallelProcessingEnabled,serviceContext);
					
					for(KeyInfluencer keyInf : targetCriteriakeyInfluencers) {
						targetCriteriakeyInfluencersList.add(keyInf);
					}
				}
				
				InsightCriteria comparatorInsightCriteria = DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(comparatorCriteria);
				RAZData comparatorRazData = diagnosticDataFinder.getIndvlExplBYDiagnosticDataFinder(analyzeColumn, explByArray, comparatorInsightCriteria, dc,reportEntities,dbDetails, serviceContext);
				
				if(comparatorRazData != null && ((DataRowWise)comparatorRazData).getData().length > 0) {
					int comparatorRazDataSize = ((DataRowWise)comparatorRazData).getData().length;
					comparatorCriteriakeyInfluencers = findKeyDrivers(analyzeColumn, explByArray, comparatorRazData,comparatorRazDataSize,isParallelProcessingEnabled,serviceContext);
					
					for(KeyInfluencer keyInf : comparatorCriteriakeyInfluencers) {
						comparatorCriteriakeyInfluencersList.add(keyInf);
					}
				}
				
		}
		
		// Merging happens once, after the loop, over the pooled results of every column; if both
		// pools are empty the result is an empty array.
		KeyInfluencer[] keyInfluencers = getKeyInfluencersBasedOnCausalEffect(targetCriteriakeyInfluencersList.toArray(new KeyInfluencer[0]), comparatorCriteriakeyInfluencersList.toArray(new KeyInfluencer[0]), diagnosticEntities);
		
		insightsTracer.endMethodAction("Key Influencers Generation with Individual ExplainBy Columns Implementation", new StringTrace(""));
		return keyInfluencers;
	}
	
	
	/**
	 * Returns only one sign: positive influencers for an INCREASE change and negative ones for any
	 * other change value, and getChange must not return null here. Within the result, influencers
	 * unique to the target come first, then those common to both, then those unique to the
	 * comparator. The LinkedHashSet keeps that order and drops any entry equal to one already
	 * added.
	 */
	private KeyInfluencer[] getKeyInfluencersBasedOnCausalEffect(KeyInfluencer[] targetKeyInfluencers, KeyInfluencer[] comparatorKeyInfluencers, DiagnosticEntities diagnosticEntities) {
		
		Set<KeyInfluencer> positiveTargetKeyDrivers = new HashSet<>();
		Set<KeyInfluencer> negativeTargetKeyDrivers = new HashSet<>();
		Set<KeyInfluencer> positiveComparatorKeyDrivers = new HashSet<>();
		Set<KeyInfluencer> negativeComparatorKeyDrivers = new HashSet<>();
		
		processKeyInfluencers(Arrays.asList(targetKeyInfluencers), positiveTargetKeyDrivers, negativeTargetKeyDrivers);
		processKeyInfluencers(Arrays.asList(comparatorKeyInfluencers), positiveComparatorKeyDrivers, negativeComparatorKeyDrivers);
		
		List<KeyInfluencer> positiveCommon = new ArrayList<>();
		List<KeyInfluencer> positiveUniqueTarget = new ArrayList<>();
		List<KeyInfluencer> positiveUniqueComparator = new ArrayList<>();
		List<KeyInfluencer> negativeCommon = new ArrayList<>();
		List<KeyInfluencer> negativeUniqueTarget = new ArrayList<>();
		List<KeyInfluencer> negativeUniqueComparator = new ArrayList<>();
		
		categorizeKeyInfluencers(positiveTargetKeyDrivers, positiveComparatorKeyDrivers, positiveCommon, positiveUniqueTarget, positiveUniqueComparator);
		categorizeKeyInfluencers(negativeTargetKeyDrivers, negativeComparatorKeyDrivers, negativeCommon, negativeUniqueTarget, negativeUniqueComparator);
		
		DiagnosticEntities.Change change = diagnosticEntities.getChange();
		
		if(change.equals(DiagnosticEntities.Change.INCREASE)) {
			Set<KeyInfluencer> positiveKeyDrivers = new LinkedHashSet<>();
			positiveKeyDrivers.addAll(positiveUniqueTarget);
			positiveKeyDrivers.addAll(positiveCommon);
			positiveKeyDrivers.addAll(positiveUniqueComparator);
			
			insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Positive Unique to Target Key Influencers: %s", Arrays.toString(positiveUniqueTarget.toArray()))));
			insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Positive Common Key Influencers: %s", Arrays.toString(positiveCommon.toArray()))));
			insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Positive Unique to Comparator Key Influencers: %s", Arrays.toString(positiveUniqueComparator.toArray()))));
			
			return positiveKeyDrivers.toArray(new KeyInfluencer[0]);
		}
		else {
			Set<KeyInfluencer> negativeKeyDrivers = new LinkedHashSet<>();
			negativeKeyDrivers.addAll(negativeUniqueTarget);
			negativeKeyDrivers.addAll(negativeCommon);
			negativeKeyDrivers.addAll(negativeUniqueComparator);
			
			insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Negative Unique to Target Key Influencers: %s", Arrays.toString(negativeUniqueTarget.toArray()))));
			insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Negative Common Key Influencers: %s", Arrays.toString(negativeCommon.toArray()))));
			insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Negative Unique to Comparator Key Influencers: %s", Arrays.toString(negativeUniqueComparator.toArray()))));
			
			return negativeKeyDrivers.toArray(new KeyInfluencer[0]);
		}
	}

	/**
	 * Splits influencers by the sign of their causal effect after rounding it to two decimals;
	 * values that round to zero land in neither set.
	 */
	private static void processKeyInfluencers(List<KeyInfluencer> keyInfluencers, Set<KeyInfluencer> positiveKeyDrivers,
			Set<KeyInfluencer> negativeKeyDrivers) {
		for (KeyInfluencer keyInfluencer : keyInfluencers) {
			// Rounding is half-up. For example, 0.004 becomes 0.00 and is dropped, 0.005 becomes
			// 0.01 and is positive, and -0.006 becomes -0.01 and is negative.
			double causalEffectValue = BigDecimal.valueOf(keyInfluencer.getCausalEffectValue()).setScale(2, RoundingMode.HALF_UP).doubleValue();
			if (causalEffectValue > 0) {
				positiveKeyDrivers.add(keyInfluencer);
			} else if (causalEffectValue < 0) {
				negativeKeyDrivers.add(keyInfluencer);
			}
		}
	}
	
	/**
	 * Matches influencers by a string of column ID, a hyphen and the data string rather than by
	 * object equality, and each identifier appears at most once in its output list. Because the
	 * inputs are HashSets, the order within each output list follows set iteration order.
	 */
	public static void categorizeKeyInfluencers(Set<KeyInfluencer> targetKeyDrivers,
            Set<KeyInfluencer> comparatorKeyDrivers, List<KeyInfluencer> common, List<KeyInfluencer> uniqueTarget,
            List<KeyInfluencer> uniqueComparator) {

        Set<String> commonIdentifiers = new HashSet<>();
        Set<String> uniqueTargetIdentifiers = new HashSet<>();
        Set<String> uniqueComparatorIdentifiers = new HashSet<>();
        

        for (KeyInfluencer targetKeyIf : targetKeyDrivers) {
            boolean isCommon = false;
            String targetIdentifier = targetKeyIf.getKeyInfluencerColumn().getColumnID() + "-"
                    + targetKeyIf.getKeyInfluencerData().getKeyInfluencerDataString();

            for (KeyInfluencer comparatorKeyInf : comparatorKeyDrivers) {
                String comparatorIdentifier = comparatorKeyInf.getKeyInfluencerColumn().getColumnID() + "-"
                        + comparatorKeyInf.getKeyInfluencerData().getKeyInfluencerDataString();

                if (targetIdentifier.equals(comparatorIdentifier)) {
                    isCommon = true;
                    
                    // The comparator's instance, not the target's, goes into common.
                    // commonIdentifiers stops a second target entry with the same identifier from
                    // adding it twice.
                    if (commonIdentifiers.add(comparatorIdentifier)) {
                        common.add(comparatorKeyInf);
                    }
                    break;
                }
            }

            // Unmatched target entries are added once per identifier, so two distinct objects with
            // the same column and data string yield a single entry.
            if (!isCommon && uniqueTargetIdentifiers.add(targetIdentifier)) {
                uniqueTarget.add(targetKeyIf);
            }
        }

        // This second pass reuses commonIdentifiers from the first, so comparator entries already
        // matched are skipped and only unmatched identifiers reach uniqueComparator, again once
        // each.
        for (KeyInfluencer comparatorKeyInf : comparatorKeyDrivers) {
            String comparatorIdentifier = comparatorKeyInf.getKeyInfluencerColumn().getColumnID() + "-"
                    + comparatorKeyInf.getKeyInfluencerData().getKeyInfluencerDataString();

            boolean isCommon = commonIdentifiers.contains(comparatorIdentifier);

            if (!isCommon && uniqueComparatorIdentifiers.add(comparatorIdentifier)) {
                uniqueComparator.add(comparatorKeyInf);
            }
        }
    }
	
	/**
	 * Same threshold rule as DefaultKeyInfProcessor: false is passed only for at most 5000 rows
	 * with the property off. For example, 4200 rows with the property off gives false, while 6000
	 * rows gives true.
	 */
	private KeyInfluencer[] findKeyDrivers(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, RAZData razData,int razDataSize ,Boolean propertyEnabled, Object serviceContext) {
		
		AbstractKeyInfluencersFinder keyInfluencerFinder = new KeyInfluencersFinder(insightsTracer,serviceContext);
		KeyInfluencer[] keyInfluencers;
		if(razDataSize <= 5000 && !propertyEnabled) { 
			keyInfluencers = keyInfluencerFinder.getKeyDrivers(analyzeColumn, explainBy, razData,false);
		}
		else {
			keyInfluencers = keyInfluencerFinder.getKeyDrivers(analyzeColumn, explainBy, razData,true);
		}
		return keyInfluencers;
	}
	
	
}
