/*
 * Encodes a Span as a three-element JSON array: start, end, and the type as encoded by the core
 * implementation. For example, a span from 3 to 7 yields [3, 7, encodedType].
 */
package com.zoho.nlp.conversation.serializer;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.ConversationCoreAPI;

import opennlp.tools.util.Span;

import org.json.JSONArray;

public class SpanSerializer extends StdConverter<Span, JSONArray> {


  public JSONArray convert(Span span) {
    ConversationCoreAPI coreAPI = (ConversationCoreAPI) NLPCoreFactory.getNLPCoreImpl();
    JSONArray arr = new JSONArray();
    arr.put(span.getStart());
    arr.put(span.getEnd());
    arr.put(coreAPI.serializeSpanType(span.getType()));
    return arr;
  }
}
