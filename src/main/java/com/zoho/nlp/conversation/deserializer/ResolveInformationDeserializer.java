/*
 * Rebuilds an EntityResolvedInformation by passing the JSON value's text and the current thread's
 * DBDetails to the conversational core, which does the actual decoding.
 */
package com.zoho.nlp.conversation.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.ConversationCoreAPI;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;

import java.io.IOException;

public class ResolveInformationDeserializer extends StdDeserializer<EntityResolvedInformation>{

    public ResolveInformationDeserializer() {
        this(null);
    }
    
    public ResolveInformationDeserializer(Class<?> vc) {
        super(vc);
    }
    
    @Override
    public EntityResolvedInformation deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
            throws IOException, JsonProcessingException {
       
        // Reading the whole tree consumes the value, scalar or nested, so the parser is left at
        // the next field.
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        node.getNodeType();
        ConversationCoreAPI coreAPI = (ConversationCoreAPI) NLPCoreFactory.getNLPCoreImpl();
        // asText returns a string node's content but an empty string for an object or array node,
        // so only a JSON string carries data here; ConversationThreadLocal has to be set for this
        // thread first, or getDbDetails reads the empty default history.
        return coreAPI.deSerializeResolveInformation(ConversationThreadLocal.getUserConversation().getDbDetails(), node.asText());
    }

}
