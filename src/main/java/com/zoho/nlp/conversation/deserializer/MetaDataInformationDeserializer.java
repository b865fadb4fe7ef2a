/*
 * Rebuilds a MetaDataInfo from JSON by passing the node, with the DBDetails of the current
 * thread's ConversationHistory, to the conversational core. Object nodes go to a lookup by table
 * and column name, and any other node is read as text.
 */
package com.zoho.nlp.conversation.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.ConversationCoreAPI;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;

import java.io.IOException;

public class MetaDataInformationDeserializer extends StdDeserializer<MetaDataInfo> {

    public MetaDataInformationDeserializer() {
        this(null);
    }

    public MetaDataInformationDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public MetaDataInfo deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonNode node = jp.getCodec().readTree(jp);
        JsonNodeType nodeType = node.getNodeType();
        // The NLP core implementation has to implement ConversationCoreAPI, or this cast throws
        // ClassCastException.
        ConversationCoreAPI conversationalCoreImpl = (ConversationCoreAPI) NLPCoreFactory.getNLPCoreImpl();
        MetaDataInfo info = null;
        // The node type is compared by its enum name, and an object node is passed on as its whole
        // JSON text, braces included.
        if(nodeType.toString().equals("OBJECT")) {
        	info = conversationalCoreImpl.deSerializeMetaDataInfoUsingTableAndColumnName(ConversationThreadLocal.getUserConversation().getDbDetails(), node.toString());
        }
        else {
        	// asText gives a string node's content without the quotes, so a value such as "abc"
        	// reaches the core as abc.
        	String asText = node.asText();
        	info = conversationalCoreImpl.deSerializeMetaDataInfo(ConversationThreadLocal.getUserConversation().getDbDetails(), asText);
        }	
        return info;
    }
}
