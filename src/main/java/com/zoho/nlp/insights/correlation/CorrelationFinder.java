/*
 * Asks the computation engine, for each measure, for correlations between category values over a
 * date dimension. It files each result into per-measure strong-positive or strong-negative lists
 * using thresholds from InsightConstants, then sorts each list so its first entry is recorded as
 * that measure's strongest. Both populate methods rebuild the four result maps on every call, so
 * the getters reflect only the latest call and return null before any call. populateCorrelation
 * ranks by p-value or by strength depending on the constructor's algorithm, while
 * populatePeerCorrelation always ranks by strength and can narrow to a focused category value.
 */
package com.zoho.nlp.insights.correlation;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.MeasureCorrelation;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.MeasureCorrelationParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.category.singledate.singlenondate.CategoryCorrelationIF;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CorrelationFinder {
	private static final int MIN_OBSERVATIONS = 6;
	private static final Integer MAX_OBSERVATIONS = 1000;
	/**
	 * Read in populateCorrelation to pick the ranking. It is null when the no-argument constructor
	 * is used.
	 */
	private final CorrelationAlgorithm correlationAlgorithm;
	private final DBProp dbProp ;
	/**
	 * Per measure, the top-ranked entry of its strong list. A measure with no qualifying
	 * correlation has no key.
	 */
	Map<InsightMeasure, CorrelatedEntity> strongestPostive;
	Map<InsightMeasure, CorrelatedEntity> strongestNegative;
	/**
	 * Per measure, every qualifying correlation, left in ranked order once a populate call
	 * finishes.
	 */
	Map<InsightMeasure, List<CorrelatedEntity>> strongPositiveCorrelatedVals;
	Map<InsightMeasure, List<CorrelatedEntity>> strongNegativeCorrelatedVals;
	
	public CorrelationFinder(CorrelationAlgorithm correlationAlgorithm, DBProp dbProp) {
		this.correlationAlgorithm = correlationAlgorithm;
		this.dbProp = dbProp;
	}
	
	/**
	 * With a null algorithm, populateCorrelation takes the non-PEARSONS branch and ranks by
	 * absolute correlation, then by p-value.
	 */
	public CorrelationFinder() {
		this.correlationAlgorithm = null;
		this.dbProp = null;
	}
	
	/**
	 * Computes, for every measure, the correlations between values of the criteria dimension over the date dimension
	 * and keeps the strong positive and strong negative ones along with the strongest of each per measure.
	 * 
	 * @param insightMeasures
	 * @param insightCriteria
	 * @throws Exception
	 */
	public void populateCorrelation(InsightMeasure[] insightMeasures, InsightDimension criteriaDimension, InsightDimension dateDimension, InsightCriteria[] insightCriteria,
			ComputationEngine computationEngine, CorrelationAlgorithm correlationAlg, CEConfiguration ceEngineConfiguration) throws Exception {
		
		// New maps on each call mean earlier results are dropped here, while references handed out
		// earlier still point at the old maps.
		strongestPostive = new HashMap<InsightMeasure, CorrelatedEntity>();
		strongPositiveCorrelatedVals = new HashMap<InsightMeasure, List<CorrelatedEntity>>();
		strongestNegative = new HashMap<InsightMeasure, CorrelatedEntity>();
		strongNegativeCorrelatedVals = new HashMap<InsightMeasure, List<CorrelatedEntity>>();;
		
		// Converted once outside the loop because the dimensions, criteria and configuration are
		// shared by every measure's request.
		ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(dateDimension);
		ComputationDimension nonDateDim = ComputationEngineConversion.convertInsightDimToComputationDim(criteriaDimension);
		ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria);
		CorrelationConfiguration correlationConfiguration = new CorrelationConfiguration();
		correlationConfiguration.setCorrelationAlgorithm(ComputationEngineConversion.getCorrelationConfiguration(correlationAlg));
		// Fixed limit given to the category configuration. populatePeerCorrelation raises it to 20
		// when a focus value is supplied.
		int limitCriteria = 5;
		CategoryConfiguration correlationCategoryConfiguration = new CategoryConfiguration(nonDateDim, null, limitCriteria, false);
		for (InsightMeasure insightMeasure: insightMeasures) {
			// convert the measure 
			ComputationMeasure measure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeasure);
			MeasureCorrelationParams measureCorrelationParams = new MeasureCorrelationParams(measure,dateDim,nonDateDim,computationCriterias,correlationConfiguration,correlationCategoryConfiguration,ceEngineConfiguration);
			// A null result leaves this measure out of every map.
			MeasureCorrelation correlation = computationEngine.getCorrelation(measureCorrelationParams);
			if (correlation != null) {
				Logger.getLogger(CategoryCorrelationIF.class.getName()).log(Level.INFO, "Computation Output is not null");
			    List<Correlation> correlationList = correlation.getCorrelationList(measure);
			    for (Correlation corr: correlationList) {
			    	String firstVal = corr.getMeasurePair().getFirst();
			    	String secondVal = corr.getMeasurePair().getSecond();
			    	double currCorrelationVal = corr.getCorrelationValue();
			    	// Copies the p-value, standard error and data points so that ranking and
			    	// display can use them later.
			    	CorrelatedEntity ce = new CorrelatedEntity(currCorrelationVal, new Pair<String, String>(firstVal, secondVal), insightMeasure);
					ce.setpValue(corr.getpValue());
					ce.setStdError(corr.getStdError());
					ce.setDataPoints(corr.getDataPoints());
			    	// Strictly greater than the threshold, so a value exactly at it is not kept,
			    	// whereas populatePeerCorrelation accepts it.
			    	if (currCorrelationVal > InsightConstants.STRONG_POSITIVE_CORRELATION_THRESHOLD) {
			    		addToMap(strongPositiveCorrelatedVals, ce, insightMeasure);
					}
					// Tested independently of the positive check, and also strictly, so a value
					// exactly at the negative threshold is excluded.
					if (currCorrelationVal < InsightConstants.STRONG_NEGATIVE_CORRELATION_THRESHOLD) {
						addToMap(strongNegativeCorrelatedVals, ce, insightMeasure);
					}
			    }
			} 
		}
		// Uses the constructor's algorithm. PEARSONS ranks by smallest p-value alone; any other
		// value, including null, ranks by largest absolute correlation and breaks ties by p-value.
		// Example: 0.9 with p 0.04 and 0.9 with p 0.01 tie on strength, so the second comes first.
		Comparator<CorrelatedEntity> comparator = correlationAlgorithm == CorrelationAlgorithm.PEARSONS ?
				getPValueComparator() : getCorrelationComparator().thenComparing(getPValueComparator());
		for (Map.Entry<InsightMeasure, List<CorrelatedEntity>> entry: strongPositiveCorrelatedVals.entrySet()) {
			InsightMeasure key = entry.getKey();
			List<CorrelatedEntity> value = entry.getValue();
			if (value.size() > 0) {
				// Sorts the stored list in place, so getStrongPositiveCorrelatedVals returns it
				// ranked. Collections.sort is stable, so fully tied entries keep the engine's
				// order.
				Collections.sort(value, comparator);
				strongestPostive.put(key, value.get(0));
			}
		}
		
		// Because the strength ordering uses absolute values, the most negative correlation leads
		// here, e.g. -0.95 before -0.82.
		for (Map.Entry<InsightMeasure, List<CorrelatedEntity>> entry: strongNegativeCorrelatedVals.entrySet()) {
			InsightMeasure key = entry.getKey();
			List<CorrelatedEntity> value = entry.getValue();
			if (value.size() > 0) {
				Collections.sort(value, comparator);
				strongestNegative.put(key, value.get(0));
			}
		}
	}
	
	/**
	 * Computes, for every measure, the correlations between values of the criteria dimension over the date dimension,
	 * optionally around a focused criteria value, and keeps the strong positive and strong negative ones along with
	 * the strongest of each per measure.
	 * 
	 * @param insightMeasures
	 * @param insightCriteria
	 * @throws Exception
	 */
	public void populatePeerCorrelation(InsightMeasure[] insightMeasures, InsightDimension criteriaDimension, InsightDimension dateDimension, InsightCriteria[] insightCriteria,
			ComputationEngine computationEngine, CorrelationAlgorithm correlationAlg, CEConfiguration ceEngineConfiguration,String focusedCriteria) throws Exception{
		
		// Resets the same four maps, so on a shared instance this method and populateCorrelation
		// overwrite each other's results.
		strongestPostive = new HashMap<InsightMeasure, CorrelatedEntity>();
		strongPositiveCorrelatedVals = new HashMap<InsightMeasure, List<CorrelatedEntity>>();
		strongestNegative = new HashMap<InsightMeasure, CorrelatedEntity>();
		strongNegativeCorrelatedVals = new HashMap<InsightMeasure, List<CorrelatedEntity>>();;
		
		ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(dateDimension);
		ComputationDimension nonDateDim = ComputationEngineConversion.convertInsightDimToComputationDim(criteriaDimension);
		ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria);
		CorrelationConfiguration correlationConfiguration = new CorrelationConfiguration();
		correlationConfiguration.setCorrelationAlgorithm(ComputationEngineConversion.getCorrelationConfiguration(correlationAlg));
		// A focus value raises the limit from 5 to 20. With a null focus this matches
		// populateCorrelation.
		int limitCriteria = focusedCriteria != null ? 20 : 5;
		
		CategoryConfiguration correlationCategoryConfiguration = new CategoryConfiguration(nonDateDim, null, limitCriteria, false);
		// Set on the single configuration object reused by every measure's request below.
		correlationCategoryConfiguration.setFocusedCriteria(focusedCriteria);
		for (InsightMeasure insightMeasure: insightMeasures) {
			// convert the measure 
			ComputationMeasure measure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeasure);
			MeasureCorrelationParams measureCorrelationParams = new MeasureCorrelationParams(measure,dateDim,nonDateDim,computationCriterias,correlationConfiguration,correlationCategoryConfiguration,ceEngineConfiguration);
			MeasureCorrelation correlation = computationEngine.getCorrelation(measureCorrelationParams);
			if (correlation != null) {
			    List<Correlation> correlationList = correlation.getCorrelationList(measure);
			    for (Correlation corr: correlationList) {
			    	String firstVal = corr.getMeasurePair().getFirst();
			    	String secondVal = corr.getMeasurePair().getSecond();
			    	double currCorrelationVal = corr.getCorrelationValue();
			    	// Only the p-value and standard error are copied. Data points are never set,
			    	// so getDataPoints returns null for these entities.
			    	CorrelatedEntity ce = new CorrelatedEntity(currCorrelationVal, new Pair<String, String>(firstVal, secondVal), insightMeasure);
					ce.setpValue(corr.getpValue());
					ce.setStdError(corr.getStdError());
			    	// Inclusive bound: a correlation exactly equal to the positive threshold
			    	// qualifies here.
			    	if (currCorrelationVal >= InsightConstants.STRONG_POSITIVE_CORRELATION_THRESHOLD) {
			    		addToMap(strongPositiveCorrelatedVals, ce, insightMeasure);
					}
					if (currCorrelationVal < InsightConstants.STRONG_NEGATIVE_CORRELATION_THRESHOLD ) {
						addToMap(strongNegativeCorrelatedVals, ce, insightMeasure);
					}
			    }
			} 
		}
		// Ranks by absolute correlation regardless of algorithm. P-values never break ties, so
		// equal strengths keep the engine's order under the stable sort.
		Comparator<CorrelatedEntity> comparator = getCorrelationComparator();
		for (Map.Entry<InsightMeasure, List<CorrelatedEntity>> entry: strongPositiveCorrelatedVals.entrySet()) {
			InsightMeasure key = entry.getKey();
			List<CorrelatedEntity> value = entry.getValue();
			if (value.size() > 0) {
				Collections.sort(value, comparator);
				strongestPostive.put(key, value.get(0));
			}
		}
		
		for (Map.Entry<InsightMeasure, List<CorrelatedEntity>> entry: strongNegativeCorrelatedVals.entrySet()) {
			InsightMeasure key = entry.getKey();
			List<CorrelatedEntity> value = entry.getValue();
			if (value.size() > 0) {
				Collections.sort(value, comparator);
				strongestNegative.put(key, value.get(0));
			}
		}
	}
	
	/**
	 * Returns the live map from the last populate call, not a copy.
	 */
	public Map<InsightMeasure, CorrelatedEntity> getStrongestPositiveCorrelatedMap() {
		return strongestPostive;
	}
	
	public Map<InsightMeasure, CorrelatedEntity> getStrongestNegativeCorrelatedMap() {
		return strongestNegative;
	}
	
	/**
	 * Creates a measure's list on first use and appends after that, so every stored list holds at
	 * least one entity in engine order until it is sorted.
	 */
	private void addToMap(Map<InsightMeasure, List<CorrelatedEntity>> map, CorrelatedEntity ce, InsightMeasure insightMeasure) {
		if (map.containsKey(insightMeasure)) {
			List<CorrelatedEntity> list = map.get(insightMeasure);
			list.add(ce);		
		}
		else {
			List<CorrelatedEntity> list = new ArrayList<CorrelatedEntity>();
			list.add(ce);
			map.put(insightMeasure, list);
		}
	}
	
	/**
	 * Orders by absolute correlation, largest first, so a strong negative ranks as high as an
	 * equally strong positive. Values are compared exactly, so for example 0.8525 ranks ahead of
	 * 0.852.
	 */
	private Comparator<CorrelatedEntity> getCorrelationComparator() {
		Comparator<CorrelatedEntity> comparator = new Comparator<CorrelatedEntity>(){
			
			@Override
			public int compare(CorrelatedEntity o1, CorrelatedEntity o2) {
				Double c1 = Math.abs(o1.getCorrelation());
				Double c2 = Math.abs(o2.getCorrelation());
				// The arguments are swapped to get descending order: comparing 0.7 against -0.85
				// gives a positive result, which places -0.85 first.
				return Double.compare(c2, c1);
			}
		};
		return comparator ;
	}
	
	/**
	 * Orders by p-value, smallest first. Values are compared exactly, so for example 0.0102 ranks
	 * ahead of 0.0105.
	 */
	private Comparator<CorrelatedEntity> getPValueComparator() {
		Comparator<CorrelatedEntity> comparator = new Comparator<CorrelatedEntity>(){
			
			@Override
			public int compare(CorrelatedEntity o1, CorrelatedEntity o2) {
				// The p-values are unboxed here and compared in ascending order below.
				Double c1 = Math.abs(o1.getpValue());
				Double c2 = Math.abs(o2.getpValue());

				if (c1 == null || c2 == null) {
					return 0;
				}
				return Double.compare(c1, c2);
			}
		};
		return comparator ;
	}
	
	public Map<InsightMeasure, List<CorrelatedEntity>> getStrongPositiveCorrelatedVals() {
		return strongPositiveCorrelatedVals;
	}
	
	/**
	 * The replacement map is kept only until the next populate call, which creates new maps.
	 */
	public void setStrongPositiveCorrelatedVals(Map<InsightMeasure, List<CorrelatedEntity>> strongPositiveCorrelatedVals) {
		this.strongPositiveCorrelatedVals = strongPositiveCorrelatedVals;
	}
	
	public Map<InsightMeasure, List<CorrelatedEntity>> getStrongNegativeCorrelatedVals() {
		return strongNegativeCorrelatedVals;
	}
	
	/**
	 * Like the positive setter, this is overwritten by the next populate call.
	 */
	public void setStrongNegativeCorrelatedVals(Map<InsightMeasure, List<CorrelatedEntity>> strongNegativeCorrelatedVals) {
		this.strongNegativeCorrelatedVals = strongNegativeCorrelatedVals;
	}
}
