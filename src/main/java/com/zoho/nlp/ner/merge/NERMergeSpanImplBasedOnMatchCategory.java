package com.zoho.nlp.ner.merge;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.dict.DictionaryUtil;
import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.matchfinder.MatchStage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Merges dictionary spans stage by stage, direct matches first, then fuzzy, then partial, and
 * within a stage from highest to lowest probability. Earlier groups take priority over later
 * overlapping ones.
 */
public class NERMergeSpanImplBasedOnMatchCategory extends NERMergeSpansImpl {
	private static final Logger LOGGER = Logger.getLogger(NERMergeSpanImplBasedOnMatchCategory.class.getName());

	public NERMergeSpanImplBasedOnMatchCategory() {
		super();
	}
	
	public NERMergeSpanImplBasedOnMatchCategory(Boolean isTraining) {
		super(isTraining);
	}

	@Override
	public Span[] mergeSpans(Span[] rawSpans) {
		// Each probability group is merged against the spans accepted so far, so this array grows
		// across iterations.
		Span[] outputSpanArr = new Span[0];
		// key : startIndex of Span // value : spans starting there
		HashMap<Integer, ArrayList<Span>> startIndexSpanMap = new HashMap<Integer, ArrayList<Span>>();
		// Getting spans of each stage (based on match stage) in separate list
		Map<Integer, ArrayList<Span>> MatchStageVsSpanArrMap = getMatchBasedSpanMap(rawSpans);
		// Now add the spans stage by stage
		for (Map.Entry eachStageEntry : MatchStageVsSpanArrMap.entrySet()) {
			int matchStageIndex = (Integer) eachStageEntry.getKey();
			ArrayList<Span> stageSpanArr = (ArrayList<Span>) eachStageEntry.getValue();
			if (stageSpanArr.size() <= 0) {
				continue;
			} else {
				// get the map based on Probability
				Map<Double, ArrayList<Span>> probabilityVsSpanArrMap = getProbabilityBasedSpanMap(stageSpanArr.toArray(new Span[stageSpanArr.size()]));
				for (Map.Entry eachProbStageEntry : probabilityVsSpanArrMap.entrySet()) {
					Double stageProbablility = (Double) eachProbStageEntry.getKey();
					ArrayList<Span> probStageSpanArr = (ArrayList<Span>) eachProbStageEntry.getValue();
					// Rebuilds the start map from the accepted spans before each group, so spans
					// removed by the previous merge are not reconsidered.
					updateStartIndexMap(startIndexSpanMap, outputSpanArr);
					// sort output Span array
					Arrays.sort(outputSpanArr);
					for (Span span : probStageSpanArr) {
						// check whether outputSpanArr does not contain current
						// span (Previous added and checked span) and
						// current span does not subsume the Previous span!
						Boolean containsSpan = Boolean.FALSE;
						// Only direct matches may replace existing spans by subsuming them, and
						// then only above the low threshold; fuzzy and partial matches are
						// rejected on any containment.
						if (matchStageIndex == 0) {
							containsSpan = containsSpanAndSubsume(outputSpanArr, span, stageProbablility);
						} else {
							containsSpan = DictionaryUtil.containsSpan(outputSpanArr, span);
						}
						if (!containsSpan) {
							Integer start = span.getStart();
							Integer end = span.getEnd();
							if (startIndexSpanMap.containsKey(start)) {
								// If span has starting point same as another
								// span then only check for which span has larger
								// end point first
								ArrayList<Span> holder = startIndexSpanMap.get(start);
								Integer holderEnd = holder.get(0).getEnd();
								// A longer span at the same start replaces every span held there,
								// including same-bound spans of other types.
								if (end.intValue() > holderEnd.intValue()) {
									// If current end value is larger
									// than the previous whatever it is, remove
									// the previous span and put the current
									ArrayList<Span> spanList = new ArrayList<Span>();
									spanList.add(span);
									startIndexSpanMap.put(start, spanList);
									continue;
								} else if (end.equals(holderEnd)) {
									// If the holder's both start and end is
									// same then only check for type
									if (!span.getType().equals(holder.get(0).getType())) {
										// Same bounds with a different type: keep both spans
										ArrayList<Span> spanList = startIndexSpanMap.get(start);
										spanList.add(span);
									}
								}
								continue;
							} else {
								ArrayList<Span> spanList = new ArrayList<Span>();
								spanList.add(span);
								startIndexSpanMap.put(start, spanList);
								continue;
							}
						}
					}
					// The merge result becomes the accepted set for the next probability group.
					outputSpanArr = merge(startIndexSpanMap);
				}
			}
		}
		
		// Update probability of all spans to the default dictionary probability
		outputSpanArr = getProbabilityUpdatedSpanArr(outputSpanArr);
		// sort output Span array
		Arrays.sort(outputSpanArr);
		
		return outputSpanArr;
	}

	/**
	 * Returns new NERDictSpan copies carrying the default dictionary probability; match stage and
	 * geo type are preserved. Every input span must be a NERDictSpan, or the cast fails.
	 */
	private static Span[] getProbabilityUpdatedSpanArr(Span[] outputSpanArr) {
		Span[] updatedOutputSpanArr = new Span[outputSpanArr.length];
		for (int i = 0; i < outputSpanArr.length; i++) {
			NERDictSpan currSpan = (NERDictSpan) outputSpanArr[i];
			Span updatedSpan = new NERDictSpan(currSpan.getStart(), currSpan.getEnd(), currSpan.getType(), DataModelConstants.DEFAULT_DICTIONARY_PROB, currSpan.getMatchStage(), currSpan.getGeoType());
			updatedOutputSpanArr[i] = updatedSpan;
		}
		return updatedOutputSpanArr;
	}

	private Map<Double, ArrayList<Span>> getProbabilityBasedSpanMap(Span[] rawSpans) {
		// A reverse-ordered TreeMap makes iteration go from highest to lowest probability.
		Map<Double, ArrayList<Span>> probabilityBasedSpanMap = new TreeMap<Double, ArrayList<Span>>(Collections.reverseOrder());
		for (Span span : rawSpans) {
			Double probability = span.getProb();
			ArrayList<Span> spanArr = null;
			if (probabilityBasedSpanMap.containsKey(probability)) {
				spanArr = probabilityBasedSpanMap.get(probability);
				spanArr.add(span);
			} else {
				spanArr = new ArrayList<Span>();
				spanArr.add(span);
				probabilityBasedSpanMap.put(probability, spanArr);
			}
		}

		return probabilityBasedSpanMap;
	}

	private Map<Integer, ArrayList<Span>> getMatchBasedSpanMap(Span[] rawSpans) {
		// Sorts the caller's array in place, so each stage list stays in span order.
		Arrays.sort(rawSpans);
		Map<Integer, ArrayList<Span>> probabilityBasedSpanMap = new TreeMap<Integer, ArrayList<Span>>();
		for (Span span : rawSpans) {
			Integer index = null;
			NERDictSpan dictSpan = (NERDictSpan) span;
			MatchStage matchStage = dictSpan.getMatchStage();
			if (DictionaryUtil.getDirectMatchCategories().contains(matchStage)) {
				// It's a direct match
				index = 0;
			} else if (DictionaryUtil.getFuzzyMatchCategories().contains(matchStage)) {
				// It is a fuzzy match
				index = 1;
			} else if (DictionaryUtil.getPartialMatchCategories().contains(matchStage)) {
				index = 2;
			} else {
				// Spans with an unknown match stage are logged and then left out of the result
				// entirely.
				LOGGER.log(Level.WARNING, "Unkown Match Stage found in MergeSpan Impl : {0}", matchStage.toString());
			}
			if (index != null) {
				ArrayList<Span> spanArr = null;
				if (probabilityBasedSpanMap.containsKey(index)) {
					spanArr = probabilityBasedSpanMap.get(index);
					spanArr.add(span);
				} else {
					spanArr = new ArrayList<Span>();
					spanArr.add(span);
					probabilityBasedSpanMap.put(index, spanArr);
				}
			}
		}
		return probabilityBasedSpanMap;
	}
	
	/**
	 * Returns true when newSpan overlaps or coincides with an accepted span and must be rejected.
	 * It returns false when nothing overlaps, or when above the low threshold newSpan cleanly
	 * covers the spans it meets. Only the first overlapping accepted span decides the outcome.
	 */
	private Boolean containsSpanAndSubsume(Span[] nerSpanArr, Span newSpan, Double currentStageProbablility) {
		Boolean flag = Boolean.FALSE;
		
		int start = newSpan.getStart();
		int end = newSpan.getEnd();
		int nerSpanArrLen = nerSpanArr.length;
		for (int i = 0; i < nerSpanArrLen; i++) {
			Span currSpan = nerSpanArr[i];
			int currSpanStart = currSpan.getStart();
			int currSpanEnd = currSpan.getEnd();
			if (start < currSpanStart) {
				if (end > currSpanStart) {
					if (currentStageProbablility > DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH) {
						if (hasSubsumes(nerSpanArr, i, newSpan)) {
							// above the low threshold, an overlapping span that subsumes the existing spans can be inserted
							flag = Boolean.FALSE;
							break;
						}
					} 
					flag = Boolean.TRUE;
					break;
				}
			} else if (start <= currSpanStart) {
				// both start from same Index
				if (currentStageProbablility > DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH) {
					if (hasSubsumes(nerSpanArr, i, newSpan)) {
						flag = Boolean.FALSE;
						break;
					}
				}
				flag = Boolean.TRUE;
				break;
			} else {
				// start falls after the current span start
				if (start < currSpanEnd) {
					if (currentStageProbablility > DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH) {
						if (hasSubsumes(nerSpanArr, i, newSpan)) {
							flag = Boolean.FALSE;
							break;
						}
					}
					flag = Boolean.TRUE;
					break;
				}
			}

		}
		return flag;
	}
	
	/**
	 * True when span strictly contains each sorted span from index onward until one starts at or
	 * after its end. An identical span or a partial crossing on either side returns false.
	 * Example: [0,10] over [2,4] and [5,9] is true; over [5,12] it is false.
	 */
	private Boolean hasSubsumes(Span[] nerSpanArr, int index, Span span) {
		Boolean isSubsume = Boolean.TRUE;
		int start = span.getStart();
		int end = span.getEnd();
		
		for (int i = index; i < nerSpanArr.length; i++) {
			Span currSpan = nerSpanArr[i];
			int currStart = currSpan.getStart();
			int currEnd = currSpan.getEnd();
			if (end <= currStart) {// span = [0, 10] curSpan = [11,12]
				// No sub-span is overlapping
				isSubsume = Boolean.TRUE;
				break;
			} else if (start == currStart && end == currEnd) {
				// with same spans
				isSubsume = Boolean.FALSE;
				break;
			} else if (end > currStart && end < currEnd) {// span = [0, 10] curSpan = [5, 12]
				// ignore this sub span
				isSubsume = Boolean.FALSE;
				break;
			} else if (start > currStart && start < currEnd){// span = [6, 10] curSpan = [0, 8]
				// ignore this sub span
				isSubsume = Boolean.FALSE;
				break;
			}
		}
		return isSubsume;
	}
}
