/*
 * Builds Meta objects from measures, dimensions and filter criteria. Most overloads supply nulls
 * for the parts they lack and hand off to the six-argument getMeta. That method drops null
 * measures and dimensions and removes duplicates while keeping first-seen order. It also wraps any
 * failure in an NLPException. The array-based getMeta takes a separate path: it refines measures
 * and dimensions, but leaves criteria untouched and does no wrapping. Duplicates are detected with
 * a LinkedHashSet, so the equals and hashCode of each element type decide what counts as the same
 * item.
 */
package com.zoho.nlp.computationengine.helper;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MetaPreProcessor {
	/*		Overloads for different input combinations 		*/
	public static Meta getMeta(
			ComputationPair<ComputationMeasure,ComputationMeasure>measures,
			ComputationDimension dimension,ComputationCriteria[] criteria,
			CEConfiguration cnEngineConfiguration) throws NLPException
	{
		// The pair is split into first and second measure. A null pair throws here, before the
		// wrapping in the six-argument overload is reached, so the caller sees a raw
		// NullPointerException rather than an NLPException.
		return getMeta(measures.getFirst(),measures.getSecond(),dimension,null,criteria,cnEngineConfiguration);
	}
	
	public static Meta getMeta(ComputationMeasure measure,ComputationDimension dimension,
			ComputationCriteria[] criteria, CEConfiguration cnEngineConfiguration) throws NLPException
	{
		return getMeta(measure,null,dimension,null,criteria,cnEngineConfiguration);
	}
	
	public static Meta getMeta(ComputationMeasure measure,ComputationDimension dateDimension, ComputationDimension textDimension,
			ComputationCriteria[] criteria, CEConfiguration cnEngineConfiguration) throws NLPException
	{
		return getMeta(measure,null,dateDimension,textDimension,criteria,cnEngineConfiguration);
	}
	
	public static Meta getMeta(
			ComputationPair<ComputationMeasure,ComputationMeasure> measures,
			ComputationDimension dateDimension, ComputationDimension textDimension, 
			ComputationCriteria[] criteria, CEConfiguration cnEngineConfiguration) throws NLPException
	{
		return getMeta(measures.getFirst(),measures.getSecond(),
				dateDimension,textDimension,criteria,cnEngineConfiguration);
	}
	
	
	public static Meta getMeta(ComputationMeasure measure,ComputationCriteria[] criteria,CEConfiguration cnEngineConfiguration) throws NLPException
	{
		return getMeta(measure,null,null,null,criteria,cnEngineConfiguration);
	}
	
	public static Meta getMeta(ComputationDimension dimension,ComputationCriteria[] criteria,CEConfiguration cnEngineConfiguration) throws NLPException
	{
		return getMeta(null,null,dimension,null,criteria,cnEngineConfiguration);
	}
	
	
	/**
	 * Input order is kept in the result: measure1 comes before measure2, and the date dimension
	 * before the non-date one. For example, measure1=A, measure2=null, dateDimension=D and
	 * nonDateDimension equal to D give measures [A] and dimensions [D].
	 */
	public static Meta getMeta(ComputationMeasure measure1,ComputationMeasure measure2,
			ComputationDimension dateDimension, ComputationDimension nonDateDimension,
			ComputationCriteria[] criteria, CEConfiguration cnEngineConfiguration) throws NLPException
	{
		
		try
		{
		
			List<ComputationMeasure> measureList = new ArrayList<>();
			List<ComputationDimension> dimensionList = new ArrayList<>();
			
			if(measure1 != null)
			  measureList.add(measure1);
		
			if(measure2 != null)
			  measureList.add(measure2);
			
			if(dateDimension != null)
			  dimensionList.add(dateDimension);
			
			if(nonDateDimension != null)
			  dimensionList.add(nonDateDimension);
			
			// A null criteria array stays null. An empty array also becomes null, because
			// getRefinedCriterias returns null for length zero.
			if(criteria != null )
				criteria = getRefinedCriterias(criteria);
			
			// When no measure or dimension was supplied, the list converts to an empty array, and
			// the refine step turns that into null. Meta therefore receives null, not a
			// zero-length array.
			ComputationMeasure[] measuresArray = getRefinedMeasures(measureList.toArray(new ComputationMeasure[measureList.size()]));
			ComputationDimension[] dimensionsArray = getRefinedDimensions(dimensionList.toArray(new ComputationDimension[dimensionList.size()]));
			
		
			return new Meta(measuresArray,dimensionsArray,criteria);
		}
		catch (Exception e) {
			// The catch covers any exception thrown inside the try, including runtime ones from
			// equals or hashCode or from the Meta constructor. Each is rethrown as
			// META_GENERATION_EXCEPTION with the cause attached.
			throw new NLPException(ComputationEngineExceptions.META_GENERATION_EXCEPTION,e);
		}
	}
	
	/**
	 * Unlike the six-argument overload, this one passes criterias through as given. Duplicate
	 * criteria are kept, and an empty criteria array stays empty. Null elements inside the arrays
	 * are not filtered either; the set keeps one null if any are present.
	 */
	public static Meta getMeta(ComputationMeasure[] measures,ComputationDimension[] dimensions,ComputationCriteria[] criterias)
	{
		ComputationMeasure[] measuresArray = getRefinedMeasures(measures);
		ComputationDimension[] dimensionsArray = getRefinedDimensions(dimensions);
		
		return new Meta(measuresArray,dimensionsArray,criterias);
	}
	
	
	
	

	/*			Refine Measures,Criteria, Dimensions 		*/

	private static ComputationDimension[] getRefinedDimensions(ComputationDimension[] dimensions){

		if(dimensions == null || dimensions.length == 0) {
			return null;
		}
		
		ComputationDimension[] uniqueDimensionsArray =  null ;
		if(dimensions.length > 0  ){
			// LinkedHashSet keeps the first occurrence of each element in encounter order. For
			// example, [A, B, A] becomes [A, B].
			Set<ComputationDimension> uniqueDimensions = new LinkedHashSet <>(Arrays.asList(dimensions));
			uniqueDimensionsArray = uniqueDimensions.toArray(new ComputationDimension[uniqueDimensions.size()]);
		}
		return uniqueDimensionsArray;
	}

	/**
	 * Works the same way as getRefinedDimensions. It returns null for a null or empty array, and
	 * otherwise returns the distinct measures in first-seen order.
	 */
	private static ComputationMeasure[] getRefinedMeasures(ComputationMeasure[] measures) {
		if(measures == null || measures.length == 0) {
			return null;
		}
		ComputationMeasure[] uniqueMeasuresArray =  null;
		if( measures.length > 0  ){
			Set<ComputationMeasure> uniqueMeasures = new LinkedHashSet <>(Arrays.asList(measures));
			uniqueMeasuresArray = uniqueMeasures.toArray(new ComputationMeasure[uniqueMeasures.size()]);	
		}
		return uniqueMeasuresArray;
	}

	/**
	 * Deduplicates criteria in the same order-preserving way. Two criteria are merged only if
	 * their equals says so.
	 */
	private static ComputationCriteria[] getRefinedCriterias(ComputationCriteria[] criterias) {
		if(criterias == null || criterias.length == 0) {
			return null;
		}
		ComputationCriteria[] uniqueCriteriaArray = null;
		if( criterias.length > 0  ){
			Set<ComputationCriteria> uniqueMeasures = new LinkedHashSet <>(Arrays.asList(criterias));
			uniqueCriteriaArray = uniqueMeasures.toArray(new ComputationCriteria[uniqueMeasures.size()]);	
		}
		return uniqueCriteriaArray;
	}
}
