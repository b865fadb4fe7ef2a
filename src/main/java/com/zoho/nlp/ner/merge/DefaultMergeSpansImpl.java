/*
 * Reduces named-entity spans to a non-overlapping set. It first keeps one span per start offset:
 * the longest one, with the offset dropped when two equally long spans disagree on type. It then
 * sweeps the survivors in start order, where a span crossing the current span's end discards both.
 * The result is sorted by the Span natural order.
 */
package com.zoho.nlp.ner.merge;

import com.zoho.nlp.ner.MergeSpansInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import opennlp.tools.util.Span;

public class DefaultMergeSpansImpl implements MergeSpansInterface {

	@Override
	public Span[] mergeSpans(Span[] rawSpans) {
		// Filtering the duplicates
		HashMap<Integer, Span> startIndexSpanMap = new HashMap<Integer, Span>();
		for (Span span : rawSpans) {
			Integer start = span.getStart();
			Integer end = span.getEnd();
			// For a repeated start, a longer end replaces the holder. An equal end of another type
			// removes the entry, so a later span at that start is stored afresh. An equal end of
			// the same type, or a shorter end, is ignored.
			if (startIndexSpanMap.containsKey(start)) {
				Span holder = startIndexSpanMap.get(start);
				Integer holderEnd = holder.getEnd();
				if (end.intValue() > holderEnd.intValue()) {
					startIndexSpanMap.put(start, span);
				} else if (end.equals(holderEnd)) {
					if (!span.getType().equals(holder.getType())) {
						startIndexSpanMap.remove(start);
					}
				}
			} else {
				startIndexSpanMap.put(start, span);
			}
		}

		List<Integer> keySet = new ArrayList<Integer>(startIndexSpanMap.keySet());
		if (keySet.isEmpty()) {
			return new Span[0];
		}
		Collections.sort(keySet);

		List<Span> finalSpanList = new ArrayList<Span>();
		Span topSpan = null;
		Integer size = keySet.size();
		Set<Integer> skipKeySet = new HashSet<Integer>();
		for (int i = 0; i < size; i++) {
			Integer key = keySet.get(i);
			if (skipKeySet.contains(key)) {
				continue;
			}
			if (topSpan == null) {
				topSpan = startIndexSpanMap.get(key);
				continue;
			} else {
				Span curSpan = startIndexSpanMap.get(key);
				Integer curStart = curSpan.getStart();
				Integer curEnd = curSpan.getEnd();
				Integer topEnd = topSpan.getEnd();
				// Keys are unique and ascending, so a span nested inside the top matches neither
				// branch and is dropped. For example, with [0,5), [3,8) and [8,10), [3,8) crosses
				// 5, so both are discarded and only [8,10) is returned.
				if (curStart >= topEnd) {
					finalSpanList.add(topSpan);
					topSpan = curSpan;
					continue;
				} else if (curStart < topEnd && curEnd > topEnd) {
					// Overlap: skip every later span crossing the top span's end
					for (int j = i + 1; j < size; j++) {
						Integer jKey = keySet.get(j);
						Span jSpan = startIndexSpanMap.get(jKey);
						Integer jStart = jSpan.getStart();
						Integer jEnd = jSpan.getEnd();
						if (jStart < topEnd && jEnd >= topEnd) {
							skipKeySet.add(jKey);
						}
					}
					topSpan = null;
					continue;
				}
			}
		}
		if (topSpan != null) {
			finalSpanList.add(topSpan);
		}

		Span outputSpanArr[] = finalSpanList.toArray(new Span[finalSpanList.size()]);
		Arrays.sort(outputSpanArr);
		return outputSpanArr;
	}
}
