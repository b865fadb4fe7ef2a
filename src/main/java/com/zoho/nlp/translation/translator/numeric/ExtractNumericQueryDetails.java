/*
 * Builds a NumericCriteria from tagged numeric entities, one group span at a time. For each group,
 * the entities inside it are collected. If any of them carries a start or end bound label, the
 * group is split by bound type and sent to RangeNumericTranslator; otherwise it goes to
 * IndvNumericTranslator. Each group's result is folded into one accumulator by appending its
 * individual and range arrays. The whole run is wrapped in tracer start and end actions, and any
 * exception is traced, logged at SEVERE and turned into a null result.
 */
package com.zoho.nlp.translation.translator.numeric;

import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;
import com.zoho.nlp.translation.translator.AbstractTranslator;
import com.zoho.nlp.translation.translator.numeric.types.IndvNumericTranslator;
import com.zoho.nlp.translation.translator.numeric.types.RangeNumericTranslator;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class ExtractNumericQueryDetails extends AbstractTranslator{

	private final static Logger LOGGER = Logger.getLogger(ExtractNumericQueryDetails.class.getName());

	public NumericCriteria extractNumericCriteria(Span[] namedEntitySpans, Span[] groupSpans, String[] tokens) {
		try {
			CriteriaExtractionTracer.startMethodAction("NumericCriteria.processNumericCriteria", new StringTrace(Arrays.toString(tokens)));
			NumericCriteria numericCriteriaQueryDetials = null;
			// With two groups, the first group's result becomes the accumulator, and the second
			// group's arrays are appended to it through mergeNumericCriteriaQueryDetails.
			for(int i=0; i<groupSpans.length; i++) {
				Span[] nerSpans = getNERSpansForGroupSpan(namedEntitySpans, groupSpans[i]);
				numericCriteriaQueryDetials = extractNumericCriteria(tokens,nerSpans, numericCriteriaQueryDetials);
			}
			// With no group spans the accumulator is still null here, so toString throws and the
			// catch path returns null.
			CriteriaExtractionTracer.endMethodAction("NumericCriteria.processNumericCriteria", new StringTrace(numericCriteriaQueryDetials.toString()));
			return numericCriteriaQueryDetials;
		} catch(Exception e) {
			CriteriaExtractionTracer.exceptionEndMethodAction("NumericCriteria.processNumericCriteria", new StringTrace("Failed to Translated Numeric Criteria"));
			LOGGER.log(Level.SEVERE, "Failed to Translated Numeric Criteria " + Arrays.toString(tokens),e);
		}
		return null;
	}	

	/**
	 * Range versus single value is decided per group, so one query can mix both kinds across
	 * different groups.
	 */
	private NumericCriteria extractNumericCriteria(String[] tokens,Span[] nerSpans, NumericCriteria numericCriteriaQueryDetails) {
		NumericCriteria groupNumericCriteriaQueryDetails;
		if(isNumericRange(nerSpans)) {
			HashMap<String, ArrayList<Span>> rangeTypeWiseSpans = TranslatorsUtil.getRangeSpans(nerSpans);
			groupNumericCriteriaQueryDetails = doRangeOperation(tokens, rangeTypeWiseSpans);
		} else {
			groupNumericCriteriaQueryDetails = doIndvOperation(tokens, nerSpans);
		}
		return mergeNumericCriteriaQueryDetails(groupNumericCriteriaQueryDetails, numericCriteriaQueryDetails);
	}


	private NumericCriteria mergeNumericCriteriaQueryDetails(NumericCriteria indvNumericCriteriaQueryDetials, NumericCriteria numericCriteriaQueryDetails) {
		// The first group's result object becomes the accumulator itself and is changed in place
		// by later merges.
		if(numericCriteriaQueryDetails == null) {
			numericCriteriaQueryDetails = indvNumericCriteriaQueryDetials;
		} else {
			// Each array is merged only when the new group produced one, so a group with no range
			// criteria leaves the accumulated range array untouched.
			if(indvNumericCriteriaQueryDetials.getNumericIndvCriteria() != null) numericCriteriaQueryDetails.setNumericIndvCriteria(mergeNumericCriteriaArrays(indvNumericCriteriaQueryDetials.getNumericIndvCriteria(),numericCriteriaQueryDetails.getNumericIndvCriteria()));	
			if(indvNumericCriteriaQueryDetials.getNumericRangeCriteria() != null) numericCriteriaQueryDetails.setNumericRangeCriteria(mergeNumericRangeCriteriaArrays(indvNumericCriteriaQueryDetials.getNumericRangeCriteria(),numericCriteriaQueryDetails.getNumericRangeCriteria()));					
		}
		return numericCriteriaQueryDetails;

	}

	private NumericRangeCriteria[] mergeNumericRangeCriteriaArrays(NumericRangeCriteria[] groupNumericRangeCriteria, NumericRangeCriteria[] finalNumericRangeCriteria) {
		// The group's array is passed first, and combining the two is left to
		// TranslatorsUtil.addTwoArrays.
		return TranslatorsUtil.addTwoArrays(groupNumericRangeCriteria, finalNumericRangeCriteria);
	}

	private NumericIndvCriteria[] mergeNumericCriteriaArrays(NumericIndvCriteria[] groupNumericCriteria, NumericIndvCriteria[] finalNumericCriteria) {
		return TranslatorsUtil.addTwoArrays(groupNumericCriteria, finalNumericCriteria);
	}

	private NumericCriteria doIndvOperation(String[] tokens, Span[] nerSpans) {
		// A fresh translator is made for every group, so no instance is shared between groups.
		IndvNumericTranslator indvNumericTranslator = new IndvNumericTranslator();
		return indvNumericTranslator.doIndvOperation(nerSpans, tokens);
	}

	private NumericCriteria doRangeOperation(String[] tokens, HashMap<String, ArrayList<Span>> typeWiseNERSpans) {
		RangeNumericTranslator rangeNumericTranslator = new RangeNumericTranslator();
		return rangeNumericTranslator.doRangeOperation(typeWiseNERSpans, tokens);
	}

	/**
	 * Collects the token text of each span under its entity type key, in span order; for example,
	 * {value=[a, b]} becomes {value=["10", "20"]} when spans a and b cover "10" and "20".
	 */
	private HashMap<String, ArrayList<String>> getNumericEntitiesHashMap(HashMap<String, Span[]> namedSpan, String[] tokens) {
		HashMap<String, ArrayList<String>> namedNumericEntitiesMap = new HashMap<String, ArrayList<String>>();
		for (Map.Entry<String, Span[]> entry : namedSpan.entrySet()) {
			for(int i=0; i<entry.getValue().length; i++) {
				if(namedNumericEntitiesMap.containsKey(entry.getKey())) {
					namedNumericEntitiesMap.get(entry.getKey()).add(getTokensCorrespondingToSpan(entry.getValue()[i], tokens));
				}else {
					ArrayList<String> tempNumEntitiesMap = new ArrayList<>();
					tempNumEntitiesMap.add(getTokensCorrespondingToSpan(entry.getValue()[i], tokens));
					namedNumericEntitiesMap.put(entry.getKey(), tempNumEntitiesMap);
				}
			}
		}
		return namedNumericEntitiesMap;
	}

	private Boolean isNumericRange(Span[] nerSpans) {
		// Any one of the four bound labels makes the whole group a range: spans typed value and
		// endinclude return true, while value and unit alone return false.
		for(int i=0; i<nerSpans.length; i++) {
			Span nerSpan = nerSpans[i];
			String nerSpanType = nerSpan.getType();
			// These four strings are the same as NUMERIC_CRITERIA_RANGE but are written out here,
			// so a new bound label must be added in both places.
			if(nerSpanType.equals(NumericTranslationConstants.NUMERIC_STARTINCLUDE) || nerSpanType.equals(NumericTranslationConstants.NUMERIC_STARTDONTINCLUDE) || nerSpanType.equals(NumericTranslationConstants.NUMERIC_ENDINCLUDE) || nerSpanType.equals(NumericTranslationConstants.NUMERIC_ENDDONTINCLUDE) )
				return true;
		}
		return false;
	}

	private Boolean checkIndvSimpleRelativeGroup(String checkType, HashMap<String, Span[]> simpleDateGroupSpanTypes) {
		// Only the presence of the key counts, so a key mapped to an empty array still returns
		// true.
		if(simpleDateGroupSpanTypes.containsKey(checkType)) return true;
		return false;		
	}
}
