/*
 * Base for span mergers whose start-offset map holds a list of spans sharing one start, with the
 * first span giving the bounds for the whole list. updateStartIndexMap rebuilds that map from an
 * already merged array, and merge sweeps it in start order to drop crossing spans. The subclasses
 * call the two in turn, once per probability group.
 */
package com.zoho.nlp.ner.merge;

import com.zoho.nlp.ner.MergeSpansInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import opennlp.tools.util.Span;

public abstract class NERMergeSpansImpl implements MergeSpansInterface {
	/**
	 * False unless a constructor sets it; subclasses read it, for example to pick a probability
	 * threshold.
	 */
	protected Boolean isTraining;

	public NERMergeSpansImpl() {
		isTraining = Boolean.FALSE;
	}

	public NERMergeSpansImpl(Boolean isTraining) {
		this.isTraining = isTraining;
	}

	protected Span[] merge(HashMap<Integer, ArrayList<Span>> startIndexSpanMap) {
		List<Integer> keySet = new ArrayList<Integer>(startIndexSpanMap.keySet());
		if (keySet.isEmpty()) {
			return new Span[0];
		}
		Collections.sort(keySet);

		List<Span> finalSpanList = new ArrayList<Span>();
		Span topSpan = null;
		ArrayList<Span> topSpanArr = null;

		Integer size = keySet.size();
		Set<Integer> skipKeySet = new HashSet<Integer>();
		for (int i = 0; i < size; i++) {
			Integer key = keySet.get(i);
			if (skipKeySet.contains(key)) {
				continue;
			}
			if (topSpan == null) {
				topSpanArr = startIndexSpanMap.get(key);
				topSpan = topSpanArr.get(0);
				continue;
			} else {
				ArrayList<Span> curSpanArr = startIndexSpanMap.get(key);
				Span curSpan = curSpanArr.get(0);
				Integer curStart = curSpan.getStart();
				Integer curEnd = curSpan.getEnd();
				Integer topEnd = topSpan.getEnd();
				if (curStart >= topEnd) {
					// The whole list is emitted, so spans with equal bounds and different types
					// survive together.
					finalSpanList.addAll(topSpanArr);
					topSpan = curSpan;
					topSpanArr = curSpanArr;
					continue;
				} else if (curStart < topEnd && curEnd > topEnd) {
					// Overlap: skip every later span crossing the top span's end
					for (int j = i + 1; j < size; j++) {
						Integer jKey = keySet.get(j);
						Span jSpan = startIndexSpanMap.get(jKey).get(0);
						Integer jStart = jSpan.getStart();
						Integer jEnd = jSpan.getEnd();
						// The top and current lists are dropped, along with later ones starting
						// before topEnd and ending at or past it.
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
			finalSpanList.addAll(topSpanArr);
		}
		// Output is in ascending start order but is not re-sorted here; the subclasses sort it.
		return finalSpanList.toArray(new Span[finalSpanList.size()]);
	}

	protected void updateStartIndexMap(HashMap<Integer, ArrayList<Span>> startIndexSpanMap, Span[] nerSpanArr) {
		// Clearing first makes the map mirror exactly the given array; an empty array leaves the
		// map empty.
		startIndexSpanMap.clear();
		for (Span span : nerSpanArr) {
			int start = span.getStart();
			if (startIndexSpanMap.containsKey(start)) {
				ArrayList<Span> spanArr = startIndexSpanMap.get(start);
				spanArr.add(span);
			} else {
				ArrayList<Span> spanArr = new ArrayList<Span>();
				spanArr.add(span);
				startIndexSpanMap.put(start, spanArr);
			}
		}
	}
}
