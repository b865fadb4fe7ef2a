/*
 * Rebuilds a TrendFilter from a JSON array holding, in order, a TrendType index, the
 * similar-output flag and the rank-required flag.
 */
package com.zoho.nlp.conversation.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.dataholder.TrendFilter;

import java.io.IOException;
import java.util.Iterator;

public class TrendFilterDeserializer extends StdDeserializer<TrendFilter>{

    public TrendFilterDeserializer() {
        this(null);
    }
    
    public TrendFilterDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public TrendFilter deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonNode node = jp.getCodec().readTree(jp);
        Iterator<JsonNode> fromJSONArray = node.iterator();
        // The first element indexes TrendType.values() in declaration order, e.g. [1, true, false]
        // selects the second constant; an index past the last constant throws
        // ArrayIndexOutOfBoundsException.
        int trendFilterType = fromJSONArray.next().asInt();
        // asBoolean converts rather than checks: a nonzero number gives true, the text "true"
        // gives true, and other text gives false.
        Boolean similarOutputAllowed = fromJSONArray.next().asBoolean();
        Boolean rankRequired = fromJSONArray.next().asBoolean();
        TrendType[] trendTypes = TrendType.values();
        return new TrendFilter(trendTypes[trendFilterType], similarOutputAllowed, rankRequired);
    }

    
}
