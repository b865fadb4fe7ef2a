/*
 * Finds the key influencers behind a change in an analyzed column by running key-driver detection
 * separately on target and comparator criteria and then merging the results. For each criteria,
 * data comes from DiagnosticDataFinder and drivers come from findKeyDrivers. When the target
 * yields none, its data is fetched again at a finer date level, and the comparator then follows
 * that same level. Empty results on two small data sets raise an insufficient-data error.
 * Otherwise influencers are split by the sign of their rounded causal effect and grouped as common
 * or unique, and only the group matching the direction of change is returned, sorted; one tracer
 * records every phase.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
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
import com.zoho.nlp.insights.exception.DiagnosticExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.ListStats;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComparatorKeyInfProcessor implements KeyInfluencersProcessor 
{
	/**
	 * Shared with the DiagnosticDataFinder and with every KeyInfluencersFinder this class creates,
	 * so all their trace entries land under the method actions opened here.
	 */
	private InsightsTracer insightsTracer;
	
	/**
	 * Created empty once per processor and registered with the tracer under PYTHON_STATS at the
	 * start of every processKeyInfluencers call; the getter returns this same instance.
	 */
	private ListStats pythonStatsList;
	
	private static final Logger LOGGER = Logger.getLogger(ComparatorKeyInfProcessor.class.getName());
	
	public ComparatorKeyInfProcessor(InsightsTracer insightsTracer) {
		this.insightsTracer = insightsTracer;
		this.pythonStatsList = new ListStats();
	}
	
	@Override
	public ListStats getPythonStatsList() {
		return this.pythonStatsList;
	}
			 
	/**
	 * Expects getDiagnosticCriteria() to hold at least two entries, with index 0 as the target and
	 * index 1 as the comparator. Throws NLPException with INSUFFICIENT_DATA_EXCEPTION when neither
	 * side yields drivers and both have under 20 rows.
	 */
	@Override
	public KeyInfluencer[] processKeyInfluencers(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities, DiagnosticIOConf dc, DBDetails dbDetails, Object serviceContext) throws Exception
	{
		LOGGER.log(Level.INFO, "Comparator KeyInfProcessor Flow");
		this.insightsTracer.startMethodAction("Key Influencers Generation with Comparator Implementation", new StringTrace(""));
		this.insightsTracer.updateStats("PYTHON_STATS", this.pythonStatsList);
		// Both arrays start empty, so a null data fetch leaves an empty result rather than null,
		// and the insufficient-data check and the merge step can read their lengths.
		KeyInfluencer targetCriteriakeyInfluencers[] = new KeyInfluencer[0]; // Existing Target Alone Criteria
		KeyInfluencer comparatorCriteriakeyInfluencers[] = new KeyInfluencer[0]; // Existing Comparator Alone Criteria
		// Stays null unless the target is drilled down; a non-null value later switches the
		// comparator to the drilled-down fetch.
		Function drillDownDateFunction = null;
		
		// Row counts stay 0 when the matching fetch returns null, which counts as under 20 rows in
		// the insufficient-data check.
		int targetRazDataSize = 0; // Target RAZ data
		int comparatorRazDataSize = 0; // Comparator RAZ data
		
		DiagnosticCriteria targetCriteria = diagnosticEntities.getDiagnosticCriteria()[0];
		DiagnosticCriteria comparatorCriteria = diagnosticEntities.getDiagnosticCriteria()[1];
		AnalyzeColumn analyzeColumn = diagnosticEntities.getAnalyzeColumn();
		ExplainBy explainBy[] = diagnosticEntities.getExplainByColumns();
		// Read once and passed to every findKeyDrivers call; when true it forces parallel
		// processing regardless of row count.
		boolean isParallelProcessingEnabled = NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_PARALLEL_PROCESSING_ENABLED", false);
		
		this.insightsTracer.startMethodAction("Key Influencers Generation for TargetCriteria", new StringTrace(""));
		// Convert Diagnostic criteria to Insight criteria
		InsightCriteria targetInsightCriteria = DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(targetCriteria);
				
		AbstractDiagnosticDataFinder diagnosticDataFinder = new DiagnosticDataFinder(this.insightsTracer);
		
		// Target Criteria || Selected Criteria || Filter Criteria
		RAZData targetRazData = diagnosticDataFinder.getDiagnosticDataFinder(analyzeColumn, explainBy, targetInsightCriteria, dc, reportEntities, dbDetails, serviceContext);
		if(targetRazData != null) 
		{
			LOGGER.log(Level.INFO, "TargetCriteria Analysis Flow");
			
			// The row count is the length of the row-wise data array, so the finder's result must
			// be a DataRowWise for this cast to succeed.
			targetRazDataSize = ((DataRowWise) targetRazData).getData().length;
			this.insightsTracer.addMessageAction("Key Influencers Generation for TargetCriteria", new StringTrace(String.format("Actual Target RazData Size: %s", targetRazDataSize)));
					
			targetCriteriakeyInfluencers = this.findKeyDrivers(analyzeColumn, explainBy, targetRazData, targetRazDataSize, isParallelProcessingEnabled, serviceContext);
			
			// Drill-down runs only when the property is on (default true), the first pass found no
			// influencers, and the data had at least one row; with 0 rows it is skipped.
			if(NLPUtil.getUserPropertyBooleanValue("DIAGNOSTIC_INSIGHTS_DRILL_DOWN_ENABLE", true) && (targetCriteriakeyInfluencers.length == 0 && targetRazDataSize > 0)) // drill down & no key influencers
			{
				this.insightsTracer.addMessageAction("Key Influencers Generation for TargetCriteria", new StringTrace("No key influencers found. Trying to find key influencers by drilling further down the data..."));
				
				LOGGER.log(Level.INFO, "Processing drill down for target criteria");
				// Only the date dimensions from InsightFinderUtil's date/non-date split are used,
				// and of those just the first one feeds the choice of drill-down function.
				InsightDimension dateDims[] = InsightFinderUtil.getDateAndNonDateDimIndeces(reportEntities.getInsightDimensions()).getFirst(); // Only for DateDims
				// The function is picked from the current row count and assigned before the
				// drilled fetch, so the comparator is drilled the same way even if that fetch
				// returns null.
				drillDownDateFunction = DiagnosticUtil.getBestDrillDownFunction(targetRazDataSize, dateDims[0]);
				this.insightsTracer.addMessageAction("Key Influencers Generation for TargetCriteria", new StringTrace(String.format("Drill Down Function Used: %s", drillDownDateFunction)));
				
				// Unlike the first fetch, this call also takes the current target row count and
				// the chosen date function.
				targetRazData = diagnosticDataFinder.getDrilledDownDiagnosticDataFinder(diagnosticEntities.getAnalyzeColumn(), explainBy, targetInsightCriteria, dc, reportEntities, targetRazDataSize, drillDownDateFunction, dbDetails, serviceContext);
				
				// If the drilled fetch returns null, the pre-drill row count and the empty
				// influencer array are kept.
				if(targetRazData != null)
				{
					targetRazDataSize = ((DataRowWise) targetRazData).getData().length;
					this.insightsTracer.addMessageAction("Key Influencers Generation for TargetCriteria", new StringTrace(String.format("Drilled Down Target RazData Size: %s", targetRazDataSize)));
					
					targetCriteriakeyInfluencers = this.findKeyDrivers(analyzeColumn, explainBy, targetRazData, targetRazDataSize, isParallelProcessingEnabled, serviceContext);
				}
			}
			this.insightsTracer.addMessageAction("Key Influencers Generation for TargetCriteria", new StringTrace(String.format("TargetCriteria Key Influencers: %s", Arrays.toString(targetCriteriakeyInfluencers))));
		}
		this.insightsTracer.endMethodAction("Key Influencers Generation for TargetCriteria", new StringTrace(""));
		
		// The comparator is handled only after the target, because its fetch mode depends on
		// whether the target was drilled down.
		this.insightsTracer.startMethodAction("Key Influencers Generation for ComparatorCriteria", new StringTrace(""));
		// Convert Diagnostic criteria to Insight criteria
		InsightCriteria comparatorInsightCriteria = DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(comparatorCriteria);
		
		// Comparator Criteria
		if(drillDownDateFunction != null) // Target criteria was drilled down, so drill down the comparator the same way
		{
				// The property is read again here; if it is now off, the comparator gets no fetch
				// at all and keeps an empty result with 0 rows.
				if(NLPUtil.getUserPropertyBooleanValue("DIAGNOSTIC_INSIGHTS_DRILL_DOWN_ENABLE", true)) 
				{
					LOGGER.log(Level.INFO, "Processing drill down for Comparator Criteria");
					this.insightsTracer.addMessageAction("Key Influencers Generation for ComparatorCriteria", new StringTrace(String.format("Drill Down Function Used: %s", drillDownDateFunction)));
					
					// The row count argument here is 0, since no comparator data has been fetched
					// on this path, while the drill-down function is the one chosen for the
					// target.
					RAZData comparatorRazData = diagnosticDataFinder.getDrilledDownDiagnosticDataFinder(diagnosticEntities.getAnalyzeColumn(), explainBy, comparatorInsightCriteria, dc, reportEntities, 0, drillDownDateFunction, dbDetails, serviceContext);
					if(comparatorRazData != null)
					{
						comparatorRazDataSize = ((DataRowWise) comparatorRazData).getData().length;
						this.insightsTracer.addMessageAction("Key Influencers Generation for ComparatorCriteria", new StringTrace(String.format("Drilled Down Comparator RazData Size: %s", comparatorRazDataSize)));
						
						comparatorCriteriakeyInfluencers = this.findKeyDrivers(analyzeColumn, explainBy, comparatorRazData, comparatorRazDataSize, isParallelProcessingEnabled, serviceContext);
					}
				}
			}
		else
		{
			LOGGER.log(Level.INFO, "ComparatorCriteria Analysis Flow");
			RAZData comparatorRazData = diagnosticDataFinder.getDiagnosticDataFinder(analyzeColumn, explainBy, comparatorInsightCriteria, dc, reportEntities, dbDetails, serviceContext);
			if(comparatorRazData != null)
			{
				comparatorRazDataSize = ((DataRowWise) comparatorRazData).getData().length;
				this.insightsTracer.addMessageAction("Key Influencers Generation for ComparatorCriteria", new StringTrace(String.format("Actual Comparator RazData Size: %s", comparatorRazDataSize)));
				
				comparatorCriteriakeyInfluencers = this.findKeyDrivers(analyzeColumn, explainBy, comparatorRazData, comparatorRazDataSize, isParallelProcessingEnabled, serviceContext);
			}
			this.insightsTracer.addMessageAction("Key Influencers Generation for ComparatorCriteria", new StringTrace(String.format("ComparatorCriteria Key Influencers: %s", Arrays.toString(comparatorCriteriakeyInfluencers))));
		}
		
		this.insightsTracer.endMethodAction("Key Influencers Generation for ComparatorCriteria", new StringTrace(""));
		
		// Throw NLPException - INSUFFICIENT_DATA - No key influencers and both Target & Comparator RAZData contain < 20 rows 
		if((targetCriteriakeyInfluencers.length == 0 && comparatorCriteriakeyInfluencers.length == 0) && (targetRazDataSize < 20 && comparatorRazDataSize < 20)
		   && NLPUtil.getUserPropertyBooleanValue("DIAGNOSTIC_INSIGHTS_USE_INDV_EXP_BY_COL_ENABLE", false).equals(Boolean.FALSE)) // Checking for analyze w.r.to Individual ExplainBy columns
		{
			// For example, a target with 15 rows and a comparator with 12, neither yielding
			// influencers, throws. If the target had 25 rows, the method would go on and return an
			// empty array. Setting DIAGNOSTIC_INSIGHTS_USE_INDV_EXP_BY_COL_ENABLE to true also
			// skips the throw.
			LOGGER.log(Level.WARNING, DiagnosticExceptions.INSUFFICIENT_DATA_EXCEPTION.getLogMessage());
				
			this.insightsTracer.addMessageAction("Key Influencers Generation for TargetCriteria", new StringTrace(String.format("Target RazData is insufficient %s < 20 rows", targetRazDataSize)));
			this.insightsTracer.addMessageAction("Key Influencers Generation for ComparatorCriteria", new StringTrace(String.format("Comparator RazData is insufficient %s < 20 rows", comparatorRazDataSize)));
				
			throw new NLPException(DiagnosticExceptions.INSUFFICIENT_DATA_EXCEPTION);
		}
				
		KeyInfluencer keyInfluencers[] = this.getKeyInfluencersBasedOnCausalEffect(targetCriteriakeyInfluencers, comparatorCriteriakeyInfluencers, diagnosticEntities); // Compare Key Influencers for both criteria
		this.insightsTracer.endMethodAction("Key Influencers Generation with Comparator Implementation", new StringTrace(""));
				
		return keyInfluencers;
		}
	
	/**
	 * Returns most probable Key influencers based on CausalEffect values
	 * 
	 * @param targetKeyInfluencers - Array of KeyInfluencers for Target Criteria
	 * @param comparatorKeyInfluencers  - Array of KeyInfluencers for Comparator Criteria
	 * @param diagnosticEntities - Entities holding the direction of change
	 * @return KeyInfluencers array sorted on EdgeWeight values & it belongs to only one CausalEffect Category(Positive / Negative)
	 */
	private KeyInfluencer[] getKeyInfluencersBasedOnCausalEffect(KeyInfluencer[] targetKeyInfluencers, KeyInfluencer[] comparatorKeyInfluencers, DiagnosticEntities diagnosticEntities)
	{
		// Returns an empty array if either input is null or both are empty. If only one side is
		// empty, processing still goes ahead, and every influencer from the other side lands in
		// its unique group.
		if(((targetKeyInfluencers != null && comparatorKeyInfluencers != null) && (targetKeyInfluencers.length > 0 || comparatorKeyInfluencers.length > 0)))
		{
			// These HashSets drop entries that are equal under KeyInfluencer's equals and hashCode
			// and have no fixed iteration order, so the final order is set by the sort below.
			Set<KeyInfluencer> positiveTargetKeyDrivers = new HashSet<>();
			Set<KeyInfluencer> negativeTargetKeyDrivers = new HashSet<>();
			Set<KeyInfluencer> positiveComparatorKeyDrivers = new HashSet<>();
			Set<KeyInfluencer> negativeComparatorKeyDrivers = new HashSet<>();
	
			// Categorize key influencers based on positive and negative causal effect values
			processKeyInfluencers(Arrays.asList(targetKeyInfluencers), positiveTargetKeyDrivers, negativeTargetKeyDrivers);
			processKeyInfluencers(Arrays.asList(comparatorKeyInfluencers), positiveComparatorKeyDrivers, negativeComparatorKeyDrivers);
	
			// Prepare lists for unique and common key influencers
			List<KeyInfluencer> positiveCommon = new ArrayList<>();
			List<KeyInfluencer> positiveUniqueTarget = new ArrayList<>();
			List<KeyInfluencer> positiveUniqueComparator = new ArrayList<>();
	
			List<KeyInfluencer> negativeCommon = new ArrayList<>();
			List<KeyInfluencer> negativeUniqueTarget = new ArrayList<>();
			List<KeyInfluencer> negativeUniqueComparator = new ArrayList<>();
	
			// Categorize positive key influencers based on unique and common values
			categorizeKeyInfluencers(positiveTargetKeyDrivers, positiveComparatorKeyDrivers, positiveCommon, positiveUniqueTarget, positiveUniqueComparator);
	
			// Categorize negative key influencers based on unique and common values
			categorizeKeyInfluencers(negativeTargetKeyDrivers, negativeComparatorKeyDrivers, negativeCommon, negativeUniqueTarget, negativeUniqueComparator);
			
			// Any change value other than INCREASE takes the negative branch.
			DiagnosticEntities.Change change = diagnosticEntities.getChange();
			if(change.equals(DiagnosticEntities.Change.INCREASE))
			{
				// Merge and order unique and common key influencers for positive values
				Set<KeyInfluencer> positiveKeyDrivers = new LinkedHashSet<>();
				// Insertion order is unique-to-target, then common, then unique-to-comparator. The
				// LinkedHashSet drops any later entry equal to an earlier one, and because
				// List.sort is stable, this order survives among influencers whose edge weight and
				// data string both tie.
				positiveKeyDrivers.addAll(positiveUniqueTarget);
				positiveKeyDrivers.addAll(positiveCommon);
				positiveKeyDrivers.addAll(positiveUniqueComparator);
				
				// Sort key influencers based on descending edge weight then based on alphabetical order on their key influencer data
				List<KeyInfluencer> sortedPositiveKeyDrivers = new ArrayList<>(positiveKeyDrivers);
				// Example: edge weights 0.8, 0.3 and 0.8 with data strings B, A and A sort as (0.8
				// A), (0.8 B), (0.3 A).
				sortedPositiveKeyDrivers.sort(Comparator.comparingDouble(KeyInfluencer::getEdgeWeightValue).reversed().thenComparing(keyInf -> keyInf.getKeyInfluencerData().getKeyInfluencerDataString()));
				
				// Logging categorized KeyInfluencers
				this.insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Positive Unique to Target Key Influencers: %s", Arrays.toString(positiveUniqueTarget.toArray()))));
				this.insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Positive Common Key Influencers: %s", Arrays.toString(positiveCommon.toArray()))));
				this.insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Positive Unique to Comparator Key Influencers: %s", Arrays.toString(positiveUniqueComparator.toArray()))));
				
				return sortedPositiveKeyDrivers.toArray(new KeyInfluencer[0]);
			}	
			else
			{
				// Merge and order unique and common key influencers for negative values
				Set<KeyInfluencer> negativeKeyDrivers = new LinkedHashSet<>();
				negativeKeyDrivers.addAll(negativeUniqueTarget);
				negativeKeyDrivers.addAll(negativeCommon);
				negativeKeyDrivers.addAll(negativeUniqueComparator);
	
				
				// Sort key influencers based on ascending edge weight then based on alphabetical order on their key influencer data
				List<KeyInfluencer> sortedNegativeKeyDrivers = new ArrayList<KeyInfluencer>(negativeKeyDrivers);
				// Ascending edge weight puts the smallest value first, for example -0.7, -0.2,
				// 0.1; ties fall back to the data string in natural String order.
				sortedNegativeKeyDrivers.sort(Comparator.comparingDouble(KeyInfluencer::getEdgeWeightValue).thenComparing( ki -> ki.getKeyInfluencerData().getKeyInfluencerDataString()));
				
				// Logging categorized KeyInfluencers
				this.insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Negative Unique to Target Key Influencers: %s", Arrays.toString(negativeUniqueTarget.toArray()))));
				this.insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Negative Common Key Influencers: %s", Arrays.toString(negativeCommon.toArray()))));
				this.insightsTracer.addMessageAction("Key Influencers Generation with Comparator Implementation", new StringTrace(String.format("Negative Unique to Comparator Key Influencers: %s", Arrays.toString(negativeUniqueComparator.toArray()))));
				
				return sortedNegativeKeyDrivers.toArray(new KeyInfluencer[0]);
			}
		} 
		return new KeyInfluencer[]{};
	}

	/**
	 * Places each influencer in the positive or negative set by the sign of its causal effect
	 * rounded to two decimals; a value that rounds to 0.00 goes into neither set.
	 */
	private static void processKeyInfluencers(List<KeyInfluencer> keyInfluencers, Set<KeyInfluencer> positiveKeyDrivers, Set<KeyInfluencer> negativeKeyDrivers) 
	{
	    for (KeyInfluencer keyInfluencer : keyInfluencers) 
	    {
	        // HALF_UP rounding of BigDecimal.valueOf's decimal form: 0.004 becomes 0.00 and is
	        // dropped, 0.005 becomes 0.01 and is positive, and -0.005 becomes -0.01 and is
	        // negative.
	        double causalEffectValue = BigDecimal.valueOf(keyInfluencer.getCausalEffectValue()).setScale(2, RoundingMode.HALF_UP).doubleValue();
	        if (causalEffectValue > 0.0) 
	        {
	            positiveKeyDrivers.add(keyInfluencer);
	        } 
	        else if (causalEffectValue < 0.0) 
	        {
	            negativeKeyDrivers.add(keyInfluencer);
	        }
	    }
	}
	
	/**
	 * Matches influencers across the two sets by a string key made of the column ID, a hyphen and
	 * the data string, so two distinct objects with the same key count as common even if their
	 * causal effect or edge weight differ. Each key is appended at most once per output list, and
	 * for common keys the comparator's instance is kept. Example: target keys {c1-East, c2-Q1} and
	 * comparator keys {c1-East, c3-Web} give common [c1-East], uniqueTarget [c2-Q1] and
	 * uniqueComparator [c3-Web].
	 */
	public static void categorizeKeyInfluencers(Set<KeyInfluencer> targetKeyDrivers, Set<KeyInfluencer> comparatorKeyDrivers, List<KeyInfluencer> common, List<KeyInfluencer> uniqueTarget, List<KeyInfluencer> uniqueComparator)
	{
	    // These sets track keys already written to each output list, so several influencers
	    // sharing one key add only one entry.
	    Set<String> commonIdentifiers = new HashSet<>();
	    Set<String> uniqueTargetIdentifiers = new HashSet<>();
	    Set<String> uniqueComparatorIdentifiers = new HashSet<>();

	    for (KeyInfluencer targetKeyIf : targetKeyDrivers)
	    {
	        boolean isCommon = false;
	        String targetIdentifier = targetKeyIf.getKeyInfluencerColumn().getColumnID() + "-" + targetKeyIf.getKeyInfluencerData().getKeyInfluencerDataString();

	        for (KeyInfluencer comparatorKeyInf : comparatorKeyDrivers)
	        {
	            String comparatorIdentifier = comparatorKeyInf.getKeyInfluencerColumn().getColumnID() + "-" + comparatorKeyInf.getKeyInfluencerData().getKeyInfluencerDataString();

	            if (targetIdentifier.equals(comparatorIdentifier))
	            {
	                isCommon = true;
	                
	                // Set.add returns false for a key already recorded, which stops a second
	                // target entry with the same key from adding the comparator match again.
	                if (commonIdentifiers.add(comparatorIdentifier)) 
	                {
	                    common.add(comparatorKeyInf); // Common KeyInf
	                }
	                break;
	            }
	        }

	        // A target key not found on the comparator side is added once, even if several target
	        // entries share it.
	        if (!isCommon && uniqueTargetIdentifiers.add(targetIdentifier))
	        {
	            uniqueTarget.add(targetKeyIf); // UniqueTarget KeyInf
	        }
	    }
	    
	    // This second pass runs after the first, so commonIdentifiers is complete; a comparator
	    // entry is unique only if no target entry produced its key.
	    for (KeyInfluencer comparatorKeyInf : comparatorKeyDrivers) 
	    {
	        boolean isCommon = false;
	        
	        String comparatorIdentifier = comparatorKeyInf.getKeyInfluencerColumn().getColumnID() + "-" + comparatorKeyInf.getKeyInfluencerData().getKeyInfluencerDataString();

	        isCommon = commonIdentifiers.contains(comparatorIdentifier);

	        if (!isCommon && uniqueComparatorIdentifiers.add(comparatorIdentifier)) 
	        {
	            uniqueComparator.add(comparatorKeyInf); // UniqueComparator KeyInf
	        }
	    }
	}

	/**
	 * Builds a new KeyInfluencersFinder on each call, using the shared tracer and the service
	 * context, and picks parallel mode from the row count and the property.
	 */
	private KeyInfluencer[] findKeyDrivers(AnalyzeColumn analyzeColumn, ExplainBy explainBys[], RAZData razData, int razDataSize, Boolean propertyEnabled, Object serviceContext) 
	{
		AbstractKeyInfluencersFinder keyInfluencerFinder = new KeyInfluencersFinder(this.insightsTracer, serviceContext);
		// Example: 5000 rows with the property off run sequentially; 5001 rows, or any count with
		// the property on, run in parallel.
		KeyInfluencer keyInfluencers[];
		// Use parallel processing when razData size > 5000 or when the property is enabled
		if(razDataSize <= 5000 && !propertyEnabled)
			keyInfluencers = keyInfluencerFinder.getKeyDrivers(analyzeColumn, explainBys, razData, false);
		else 
			keyInfluencers = keyInfluencerFinder.getKeyDrivers(analyzeColumn, explainBys, razData, true);
		return keyInfluencers;
	}
	
}
