/*
 * Rebuilds an OpenNLP Span from a JSON array of three integers: start, end and a span type code
 * that the conversational core maps back to a type name.
 */
package com.zoho.nlp.conversation.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.ConversationCoreAPI;

import java.io.IOException;
import java.util.Iterator;

import opennlp.tools.util.Span;

public class SpanDeserializer  extends StdDeserializer<Span>{
        
        public SpanDeserializer() {
            this(null);
        }
        
        public SpanDeserializer(Class<?> vc) {
            super(vc);
        }
        
        @Override
        public Span deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            ConversationCoreAPI conversationCoreAPI = ((ConversationCoreAPI)NLPCoreFactory.getNLPCoreImpl());
            JsonNode node = jp.getCodec().readTree(jp);
            Iterator<JsonNode> fromJSONArray = node.iterator();
            // Elements are read by position, e.g. [4, 9, 2] gives start 4, end 9 and type code 2;
            // fewer than three elements makes next() throw NoSuchElementException, and extra
            // elements are ignored.
            int start = fromJSONArray.next().asInt();
            int end = fromJSONArray.next().asInt();
            // The JSON holds no probability, so every restored span gets 1.0.
            Double prob = 1.0d;
            int spanDataType = fromJSONArray.next().asInt();
            String spanType = conversationCoreAPI.deSerializeSpanType(spanDataType);
            return new Span(start, end, spanType, prob);
        }
    }
