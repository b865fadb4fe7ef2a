/*
 * Turns a number in the JSON into a QDEntityType by using it as an index into
 * RAZQDEntityType.getAllValues(), so stored numbers depend on that array's order.
 */
package com.zoho.nlp.conversation.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;

import java.io.IOException;

public class QDEntityTypeDeserializer extends StdDeserializer<QDEntityType>  {

    public QDEntityTypeDeserializer() {
        this(null);
    }
    
    public QDEntityTypeDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public QDEntityType deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // getText returns "3" for both 3 and "3", so either selects index 3; non-numeric text
        // throws NumberFormatException and an index past the end throws
        // ArrayIndexOutOfBoundsException.
        String s = jp.getText();
        QDEntityType[] qdEntityTypes = RAZQDEntityType.getAllValues();
        return qdEntityTypes[Integer.parseInt(s)];
    }

}
