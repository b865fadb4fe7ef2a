/*
 * Encodes a TrendFilter as the JSON array [trend type ordinal, multiple-output flag, rank].
 * Reordering the trend type enum therefore changes this output.
 */
package com.zoho.nlp.conversation.serializer;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.zoho.nlp.dataholder.TrendFilter;

import org.json.JSONArray;

public class TrendFilterSerializer extends StdConverter<TrendFilter, JSONArray> {

  public JSONArray convert(TrendFilter trendFilter) {
    JSONArray arr = new JSONArray();
    arr.put(trendFilter.getTrendType().ordinal());
    arr.put(trendFilter.getIsMultipleOutput());
    arr.put(trendFilter.getRank());
    return arr;
  }
}
