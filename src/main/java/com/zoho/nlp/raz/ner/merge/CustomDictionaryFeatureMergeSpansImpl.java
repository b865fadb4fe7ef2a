/*
 * Merges overlapping named-entity spans into a set with no overlaps. mergeSpans first keeps one
 * span per start offset, then sweeps those starts in ascending order, holding one candidate span
 * and emitting it once the next span begins at or after the candidate's end. isConstantSpan
 * settles ties between spans of different types that share both start and end. The result is
 * returned in Span's natural sort order.
 */
package com.zoho.nlp.raz.ner.merge;

import com.zoho.nlp.ner.MergeSpansInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import opennlp.tools.util.Span;

@Deprecated
public class CustomDictionaryFeatureMergeSpansImpl implements MergeSpansInterface {

  @Override
  public Span[] mergeSpans(Span[] rawSpans) {

    //Initialize
    HashMap<Integer, Span> startIndexSpanMap = new HashMap<Integer, Span>();

    //Build
    for (Span span : rawSpans) {
      Integer start = span.getStart();
      Integer end = span.getEnd();

      // For each start the longest span wins. When the ends are equal but the types differ, the
      // later span replaces the holder only if the holder has a constant type. When the ends and
      // types are both equal, the first span is kept.
      if (startIndexSpanMap.containsKey(start)) {
        Span holder = startIndexSpanMap.get(start);
        Integer holderEnd = holder.getEnd();

        if (end > holderEnd) {
          startIndexSpanMap.put(start, span);
        }
        else if (end.equals(holderEnd) && !span.getType().equals(holder.getType())) {
          Boolean isHolderBelongsConstant = isConstantSpan(holder);
          if (isHolderBelongsConstant) {
            startIndexSpanMap.put(start, span);
          }
        }
      }
      else {
        startIndexSpanMap.put(start, span);
      }
    }

    //Process
    List<Integer> keySet = new ArrayList<Integer>(startIndexSpanMap.keySet());
    // An empty input array leaves the map empty and returns an empty array.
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
      }
      else {
        Span curSpan = startIndexSpanMap.get(key);
        Integer curStart = curSpan.getStart();
        Integer curEnd = curSpan.getEnd();

        Integer topEnd = topSpan.getEnd();
        // A span that starts inside topSpan and ends no later than it matches neither branch, so
        // it is dropped and topSpan stays.
        if (curStart >= topEnd) {
          finalSpanList.add(topSpan);
          topSpan = curSpan;
        }
        else if (curStart < topEnd && curEnd > topEnd) {

          // Skip Ignored Span
          for (int j = i + 1; j < size; j++) {
            // Later starts that begin before topSpan's end and reach at least to it are marked, so
            // the sweep skips them as well.
            Integer jKey = keySet.get(j);
            Span jSpan = startIndexSpanMap.get(jKey);
            Integer jStart = jSpan.getStart();
            Integer jEnd = jSpan.getEnd();

            if (jStart < topEnd && jEnd >= topEnd) {
              skipKeySet.add(jKey);
            }
          }
          // A span that crosses topSpan's end discards both spans. For input [0,3), [2,5), [6,7),
          // the top [0,3) is dropped here together with [2,5), and [6,7) becomes the next top, so
          // only [6,7) is returned.
          topSpan = null;
        }
      }
    }

    if (topSpan != null) {
      finalSpanList.add(topSpan);
    }

    Span[] outputSpanArr = finalSpanList.toArray(new Span[finalSpanList.size()]);
    Arrays.sort(outputSpanArr);
    return outputSpanArr;
  }

  /**
   * Lists the types treated as constant. A span of any other type keeps its place when a span of a
   * different type arrives with the same start and end.
   */
  private Boolean isConstantSpan(Span span) {
    String spanType = span.getType();
    if (spanType.equals("function") || spanType.equals("datefunction") || spanType.equals("datecriteria") || spanType.equals("negation") || spanType.equals("reporttype")) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }
}
