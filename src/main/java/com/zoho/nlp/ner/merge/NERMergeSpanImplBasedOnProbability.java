package com.zoho.nlp.ner.merge;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.DictionaryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import opennlp.tools.util.Span;

/**
 * Merges spans group by group in descending probability, skipping groups below the threshold.
 * Higher-probability spans win conflicts against lower ones.
 */
public class NERMergeSpanImplBasedOnProbability extends NERMergeSpansImpl {

	public NERMergeSpanImplBasedOnProbability() {
		super();
	}
	
	public NERMergeSpanImplBasedOnProbability(Boolean isTraining) {
		super(isTraining);
	}

	@Override
	public Span[] mergeSpans(Span[] rawSpans) {
		Span[] outputSpanArr = new Span[0];
		// key : startIndex of Span // value : spans starting there
		HashMap<Integer, ArrayList<Span>> startIndexSpanMap = new HashMap<Integer, ArrayList<Span>>();
		// Training uses a fixed partial-match threshold; otherwise the threshold is looked up at
		// run time.
		Double thresholdProbablilty = DataModelConstants.THRESHOLD_DICTIONARY_PARTIAL_MATCH_PROBABILITY;
		if (!isTraining) {
			thresholdProbablilty = DataModelUtil.getThresholdProbablilityForDictionaryMatches();
		}
		// Getting spans of each stage (based on probability)
		Map<Double, ArrayList<Span>> probabilityVsSpanArrMap = getProbabilityBasedSpanMap(rawSpans);
		// Now add the spans based on probability
		for (Map.Entry eachStageEntry : probabilityVsSpanArrMap.entrySet()) {
			Double stageProbablility = (Double) eachStageEntry.getKey();
			ArrayList<Span> stageSpanArr = (ArrayList<Span>) eachStageEntry.getValue();
			// Low groups are skipped instead of ending the loop, although descending order means
			// every later group is also below the threshold.
			if (stageProbablility < thresholdProbablilty) {
				continue;
			} else {
				// Resynchronises the start map with the spans accepted so far, so each group is
				// merged only against surviving spans.
				updateStartIndexMap(startIndexSpanMap, outputSpanArr);
				// sort output Span array
				Arrays.sort(outputSpanArr);
				for (Span span : stageSpanArr) {
					// check whether outputSpanArr does not contain current
					// span (Previous added and checked span) and
					// current span does not subsume the Previous span!
					if (!containsSpan(outputSpanArr, span, stageProbablility)) {
						Integer start = span.getStart();
						Integer end = span.getEnd();
						if (startIndexSpanMap.containsKey(start)) {
							// If span has starting point same as another
							// span then only check for which span has larger
							// end point first
							ArrayList<Span> holder = startIndexSpanMap.get(start);
							Integer holderEnd = holder.get(0).getEnd();
							// A longer span at the same start discards all spans held there.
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
				// Spans accepted here feed the next, lower probability group.
				outputSpanArr = merge(startIndexSpanMap);
			}
		}
		// Update probability of all spans
		outputSpanArr = DictionaryUtil.getProbabilityUpdatedSpanArr(outputSpanArr);
		// sort output Span array
		Arrays.sort(outputSpanArr);
		return outputSpanArr;
	}

	private Map<Double, ArrayList<Span>> getProbabilityBasedSpanMap(Span[] rawSpans) {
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

	/**
	 * True means reject newSpan, because it overlaps an accepted span and does not qualify as
	 * subsuming. Subsuming is only allowed for groups above the low direct-match threshold. The
	 * first overlapping accepted span decides.
	 */
	private Boolean containsSpan(Span[] nerSpanArr, Span newSpan, Double currentStageProbablility) {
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
							// above the low threshold, an overlapping span that
							// subsumes the existing spans can be inserted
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
	 * Checks that span strictly contains every consecutive accepted span from index up to the
	 * first one starting at or beyond its end. An exact duplicate or an edge crossing fails.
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
			} else if (start > currStart && start < currEnd) {// span = [6, 10] curSpan = [0, 8]
				// ignore this sub span
				isSubsume = Boolean.FALSE;
				break;
			}
		}
		return isSubsume;
	}
}
