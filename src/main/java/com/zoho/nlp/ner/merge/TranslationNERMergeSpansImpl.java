/*
 * Merges overlapping entity spans into a set with no crossings, admitting spans stage by stage
 * from the highest probability down. Spans are grouped by exact probability, and each stage at or
 * above the partial-match threshold is screened against the result of the previous stage. The
 * survivors are keyed by start offset, and a sweep over the sorted starts drops crossing and
 * nested spans. After all stages, spans above the direct-match threshold get the default
 * dictionary probability, and the result is sorted.
 */
package com.zoho.nlp.ner.merge;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.ner.MergeSpansInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import opennlp.tools.util.Span;

public class TranslationNERMergeSpansImpl implements MergeSpansInterface {

	@Override
	public Span[] mergeSpans(Span[] rawSpans) {

		// Result carried from one stage to the next; it starts empty, so the first stage is
		// screened against nothing.
		Span[] outputSpanArr = new Span[0];

		// Spans keyed by start offset; it is rebuilt from outputSpanArr at each stage, so spans
		// kept earlier compete with the new stage's spans in the sweep.
		HashMap<Integer, ArrayList<Span>> startIndexSpanMap = new HashMap<>();

		Double thresholdProbablilty = DataModelConstants.THRESHOLD_DICTIONARY_PARTIAL_MATCH_PROBABILITY;

		// Maintain a probability based span array map
		Map<Double, ArrayList<Span>> probabilityVsSpanArrMap = getProbabilityBasedSpanMap(rawSpans);

		// The map iterates in reverse order, so stages run from highest to lowest probability;
		// stages below the threshold change nothing.
		for (Map.Entry eachStageEntry : probabilityVsSpanArrMap.entrySet()) {

			Double stageProbablility = (Double) eachStageEntry.getKey();

			ArrayList<Span> stageSpanArr = (ArrayList<Span>) eachStageEntry.getValue();

			if (stageProbablility >= thresholdProbablilty) {

				// Get currently added spans to map (Updating map in every iteration)
				updateStartIndexMap(startIndexSpanMap, outputSpanArr);

				// Sort the currently added spans array
				Arrays.sort(outputSpanArr);

				for (Span span : stageSpanArr) {

					// Rejects a span that overlaps a kept span, unless the stage is above the
					// direct-match threshold and the span covers every kept span it touches.
					if (!containsSpan(outputSpanArr, span, stageProbablility)) {

						Integer start = span.getStart();
						Integer end = span.getEnd();

						// At a shared start the longer span replaces the list, an equal end with a
						// new type is appended, and a shorter span or a same-type duplicate is
						// dropped. E.g. kept [0,5) and new [0,10) leave only [0,10) under key 0.
						if (startIndexSpanMap.containsKey(start)) {
							ArrayList<Span> holder = startIndexSpanMap.get(start);
							Integer holderEnd = holder.get(0).getEnd();
							if (end > holderEnd) {
								ArrayList<Span> spanList = new ArrayList<>();
								spanList.add(span);
								startIndexSpanMap.put(start, spanList);
							} else if (end.equals(holderEnd) && !span.getType().equals(holder.get(0).getType())) {
								ArrayList<Span> spanList = startIndexSpanMap.get(start);
								spanList.add(span);
							}
						} else {
							ArrayList<Span> spanList = new ArrayList<>();
							spanList.add(span);
							startIndexSpanMap.put(start, spanList);
						}

					}
				}

				// Get the  index keys from the map and sort it
				List<Integer> keySet = new ArrayList<>(startIndexSpanMap.keySet());
				// With nothing kept so far and nothing admitted in this stage, the method returns
				// an empty array at once, without visiting later stages or the probability update.
				if (keySet.isEmpty()) {
					return new Span[0];
				}
				Collections.sort(keySet);
				List<Span> finalSpanList = new ArrayList<>();
				Span topSpan = null;
				ArrayList<Span> topSpanArr = null;
				Integer size = keySet.size();

				Set<Integer> skipKeySet = new HashSet<>();

				// Sweep in start order, with topSpan as the open group; only the first span of
				// each key's list is compared, but the whole list is emitted together.
				for (int i = 0; i < size; i++) {
					Integer key = keySet.get(i);
					if (skipKeySet.contains(key)) {
						continue;
					}
					if (topSpan == null) {
						topSpanArr = startIndexSpanMap.get(key);
						topSpan = topSpanArr.get(0);
						continue;
					}
					ArrayList<Span> curSpanArr = startIndexSpanMap.get(key);
					Span curSpan = curSpanArr.get(0);
					Integer curStart = curSpan.getStart();
					Integer curEnd = curSpan.getEnd();
					Integer topEnd = topSpan.getEnd();
					// With no overlap, the open group is emitted and the current one opened. A
					// span that starts and ends inside the open group matches neither branch and
					// is dropped.
					if (curStart >= topEnd) {
						finalSpanList.addAll(topSpanArr);
						topSpan = curSpan;
						topSpanArr = curSpanArr;
					} else if ((curStart < topEnd) && (curEnd > topEnd)) {
						// discard this element and move next
						for (int j = i + 1; j < size; j++) {
							// A crossing span removes both itself and the open group: later keys
							// that also straddle topEnd are marked skipped, and topSpan is cleared
							// without emitting. E.g. top [0,5) and cur [3,8) both go, and a later
							// [4,6) is skipped.
							Integer jKey = keySet.get(j);
							Span jSpan = startIndexSpanMap.get(jKey).get(0);
							Integer jStart = jSpan.getStart();
							Integer jEnd = jSpan.getEnd();
							if ((jStart < topEnd) && (jEnd >= topEnd)) {
								skipKeySet.add(jKey);
							}
						}
						topSpan = null;
					}
				}

				// The last open group has no successor to flush it, so it is emitted here.
				if (topSpan != null) {
					finalSpanList.addAll(topSpanArr);
				}

				outputSpanArr = finalSpanList.toArray(new Span[finalSpanList.size()]);

			}

		}

		// Applied once after all stages, so containsSpan and the sweep always see the raw
		// probabilities.
		outputSpanArr = getProbabilityUpdatedSpanArr(outputSpanArr);

		Arrays.sort(outputSpanArr);

		return outputSpanArr;

	}

	// Spans above the direct-match threshold get the default dictionary probability
	private Span[] getProbabilityUpdatedSpanArr(Span[] outputSpanArr) {
		// Builds a new array of the same length; spans at or below the direct-match threshold are
		// reused as they are, and the others are rebuilt with the same start, end and type.
		Span[] updatedOutputSpanArr = new Span[outputSpanArr.length];

		for (int i = 0; i < outputSpanArr.length; i++) {
			Span currSpan = outputSpanArr[i];
			if (currSpan.getProb() > DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH) {
				Span updatedSpan = new Span(currSpan.getStart(), currSpan.getEnd(), currSpan.getType(),
						DataModelConstants.DEFAULT_DICTIONARY_PROB);
				updatedOutputSpanArr[i] = updatedSpan;
			} else {
				updatedOutputSpanArr[i] = currSpan;
			}
		}
		return updatedOutputSpanArr;
	}

	/**
	 * Clears the map first, so each stage starts from exactly the spans kept so far; spans that
	 * share a start are grouped in array order.
	 */
	private void updateStartIndexMap(HashMap<Integer, ArrayList<Span>> startIndexSpanMap, Span[] nerSpanArr) {

		startIndexSpanMap.clear();

		// Create the start Index Span array map from current span array
		for (Span span : nerSpanArr) {
			int start = span.getStart();
			if (startIndexSpanMap.containsKey(start)) {
				ArrayList<Span> spanArr = startIndexSpanMap.get(start);
				spanArr.add(span);
			} else {
				ArrayList<Span> spanArr = new ArrayList<>();
				spanArr.add(span);
				startIndexSpanMap.put(start, spanArr);
			}
		}
	}

	/**
	 * Returns at the first kept span that overlaps newSpan: newSpan starts before it and ends past
	 * its start, starts inside it, or shares its start. An overlap gives true unless the stage is
	 * above the direct-match threshold and hasSubsumes holds; no overlap gives false.
	 */
	private Boolean containsSpan(Span[] nerSpanArr, Span newSpan, Double currentStageProbablility) {
		Boolean flag = Boolean.FALSE;
		int start = newSpan.getStart();
		int end = newSpan.getEnd();
		for (int i = 0, nerSpanArrLen = nerSpanArr.length; i < nerSpanArrLen; i++) {
			Span currSpan = nerSpanArr[i];
			int currSpanStart = currSpan.getStart();
			int currSpanEnd = currSpan.getEnd();
			if (start < currSpanStart) {
				if (end > currSpanStart) {
					if ((currentStageProbablility > DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH)
							&& hasSubsumes(nerSpanArr, i, newSpan)) {
						flag = Boolean.FALSE;
						break;
					}
					flag = Boolean.TRUE;
					break;
				}
			} else if (start > currSpanStart) {
				if (start < currSpanEnd) {
					if ((currentStageProbablility > DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH)
							&& hasSubsumes(nerSpanArr, i, newSpan)) {
						flag = Boolean.FALSE;
						break;
					}
					flag = Boolean.TRUE;
					break;
				}
			} else {
				// Starts are equal here, so this test always holds and a shared start always
				// counts as an overlap.
				if (start <= currSpanStart) {
					if ((currentStageProbablility > DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH)
							&& hasSubsumes(nerSpanArr, i, newSpan)) {
						flag = Boolean.FALSE;
						break;
					}
					flag = Boolean.TRUE;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * True when span covers every kept span from index onward, until one starts at or after span's
	 * end. It is false on identical bounds or when either end of span lies strictly inside a kept
	 * span. E.g. [0,10) over [2,5) and [10,12) gives true, and over [5,15) gives false.
	 */
	private Boolean hasSubsumes(Span[] nerSpanArr, int index, Span span) {
		Boolean isSubsume = Boolean.TRUE; // Default True
		int start = span.getStart();
		int end = span.getEnd();
		// Start checking for all elements after the overlapping index
		for (int i = index, len = nerSpanArr.length; i < len; i++) {
			Span currSpan = nerSpanArr[i];
			int currStart = currSpan.getStart();
			int currEnd = currSpan.getEnd();

			if (end <= currStart) {
				break;
			}
			// If start and end equal for two span
			if (start == currStart && end == currEnd) {
				isSubsume = Boolean.FALSE;
				break;
			}
			// if end value is lies between current span
			if (end > currStart && end < currEnd) {
				isSubsume = Boolean.FALSE;
				break;
			}
			// if start value lies between current span
			if (start > currStart && start < currEnd) {
				isSubsume = Boolean.FALSE;
				break;
			}
		}

		return isSubsume;
	}

	/**
	 * A TreeMap in reverse order yields the highest probability first; spans with equal
	 * probability share one list and keep their input order.
	 */
	private Map<Double, ArrayList<Span>> getProbabilityBasedSpanMap(Span[] rawSpans) {
		Map<Double, ArrayList<Span>> probabilityBasedSpanMap = new TreeMap<>(Collections.reverseOrder());

		for (Span span : rawSpans) {
			Double probability = span.getProb();
			ArrayList<Span> spanArr = null;
			if (probabilityBasedSpanMap.containsKey(probability)) {
				spanArr = probabilityBasedSpanMap.get(probability);
				spanArr.add(span);
			} else {
				spanArr = new ArrayList<>();
				spanArr.add(span);
				probabilityBasedSpanMap.put(probability, spanArr);
			}
		}

		return probabilityBasedSpanMap;
	}

}
