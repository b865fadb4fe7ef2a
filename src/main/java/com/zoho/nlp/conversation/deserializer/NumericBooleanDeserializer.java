/*
 * Reads a JSON number as a Boolean in which only the value 1 gives true, so 0, 2 or -1 all give
 * false.
 */
package com.zoho.nlp.conversation.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class NumericBooleanDeserializer extends StdDeserializer<Boolean> {
    
    public NumericBooleanDeserializer() {
        this(null);
    }
    
    public NumericBooleanDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public Boolean deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // getIntValue needs a numeric token, so a JSON true or a string such as "1" makes Jackson
        // throw instead of converting.
        return (1 == jp.getIntValue());
    }

}
