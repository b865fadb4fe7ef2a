/*
 * Rebuilds a Span used as a map key, where the key string is a JSON array of three values parsed
 * with org.json rather than Jackson.
 */
package com.zoho.nlp.conversation.deserializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.ConversationCoreAPI;

import java.io.IOException;
import java.util.Iterator;

import opennlp.tools.util.Span;

import org.json.JSONArray;

public class SpanKeyDeserializer extends KeyDeserializer {

    @Override
    public Object deserializeKey(String key, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ConversationCoreAPI conversationCoreAPI = ((ConversationCoreAPI)NLPCoreFactory.getNLPCoreImpl());
        JSONArray fromJSONArray = new JSONArray(key);
        Iterator<Object> iter = fromJSONArray.iterator();
        // Each element is cast to String before parsing, so the key has to hold quoted numbers
        // such as ["4","9","2"]; unquoted numbers come back from org.json as Integer and the cast
        // throws ClassCastException.
        int start = Integer.parseInt((String) iter.next());
        int end = Integer.parseInt((String) iter.next());
        // As in SpanDeserializer, the probability is fixed at 1.0.
        Double prob = 1.0d;
        int spanDataType = Integer.parseInt((String) iter.next());
        String spanType = conversationCoreAPI.deSerializeSpanType(spanDataType);
        return new Span(start, end, spanType, prob);
    }

}
