/*
 * Reduces a set of OpenNLP spans to non-overlapping ones in two passes. The first pass keeps one
 * span per start offset. The second sweeps those spans in start order and emits a span only once
 * the next one begins at or after its end. A span crossed by a later span (one starting inside it
 * and ending past it) is discarded, together with that later span and any other span straddling
 * its end. Spans nested inside the current one are dropped, and the result is sorted by Span's
 * natural order.
 */
package com.zoho.nlp.translation.machinetranslation.dict;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import opennlp.tools.util.Span;

public class CustomDictionaryFeatureMergeSpansImpl {

    /**
     * rawSpans must not be null, and an empty array yields an empty result. Example: from [0,3)
     * [1,5) [2,4) [5,7), [0,3) becomes the top span. [1,5) crosses 3, so [2,4) is skipped and both
     * [0,3) and [1,5) are dropped. Only [5,7) is returned.
     */
    public Span[] mergeSpans(Span[] rawSpans) {
        HashMap<Integer, Span> startIndexSpanMap = new HashMap<>();
        for (Span span : rawSpans) {
            Integer start = span.getStart();
            Integer end = span.getEnd();
            if (startIndexSpanMap.containsKey(start)) {
                Span holder = startIndexSpanMap.get(start);
                Integer holderEnd = holder.getEnd();
                // Of spans sharing a start, the longest wins; when the ends are equal, the span
                // already held stays.
                if (end > holderEnd) {
                    startIndexSpanMap.put(start, span);
                } else if (end.equals(holderEnd)) { //For Same Start/End and Different Type (Dict & Constant)
                    if (!span.getType().equals(holder.getType())) {
                        Boolean isHolderBelongsConstant = false;
                        if (isHolderBelongsConstant) { //Giving precedence for Constant Type, if start/end looks similar
                            startIndexSpanMap.put(start, span);
                        }
                    }
                }
            } else {
                startIndexSpanMap.put(start, span);
            }
        }
        List<Integer> keySet = new ArrayList<>(startIndexSpanMap.keySet());
        if (keySet.isEmpty()) {
            return new Span[0];
        }
        Collections.sort(keySet);
        List<Span> finalSpanList = new ArrayList<>();
        Span topSpan = null;
        Integer size = keySet.size();
        Set<Integer> skipKeySet = new HashSet<>();
        for (int i = 0; i < size; i++) {
            Integer key = keySet.get(i);
            if (skipKeySet.contains(key)) {
                continue;
            }
            if (topSpan == null) {
                topSpan = startIndexSpanMap.get(key);
            } else {
                Span curSpan = startIndexSpanMap.get(key);
                Integer curStart = curSpan.getStart();
                Integer curEnd = curSpan.getEnd();
                // A span lying wholly inside the top one, such as [1,2) under [0,3), falls through
                // both branches below and is dropped while the top span stays.
                Integer topEnd = topSpan.getEnd();
                // Touching spans do not overlap because OpenNLP span ends are exclusive: [0,3)
                // followed by [3,5) emits [0,3).
                if (curStart >= topEnd) {
                    finalSpanList.add(topSpan);
                    topSpan = curSpan;
                } else if ((curStart < topEnd) && (curEnd > topEnd)) {
                    // Partial overlap: drop the top span and skip later spans crossing its end
                    for (int j = i + 1; j < size; j++) {
                        Integer jKey = keySet.get(j);
                        Span jSpan = startIndexSpanMap.get(jKey);
                        Integer jStart = jSpan.getStart();
                        Integer jEnd = jSpan.getEnd();
                        if ((jStart < topEnd) && (jEnd >= topEnd)) {
                            skipKeySet.add(jKey);
                        }
                    }
                    // The crossing span itself is not kept either, and the next unskipped key
                    // starts a fresh top span.
                    topSpan = null;
                }
            }
        }
        // The last top span can only be added here, since the loop emits a top span only when a
        // later span starts at or past its end.
        if (topSpan != null) {
            finalSpanList.add(topSpan);
        }
        Span[] outputSpanArr = finalSpanList.toArray(new Span[finalSpanList.size()]);
        Arrays.sort(outputSpanArr);
        return outputSpanArr;
    }

}
