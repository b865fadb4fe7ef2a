/*
 * Writes each Boolean as the JSON number 1 for true or 0 for false, instead of a JSON boolean
 * literal.
 */
package com.zoho.nlp.conversation.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class NumericBooleanSerializer extends JsonSerializer<Boolean> {
  public void serialize(Boolean t, JsonGenerator jg, SerializerProvider sp) throws IOException {
    jg.writeNumber(t ? 1 : 0);
  }
}
