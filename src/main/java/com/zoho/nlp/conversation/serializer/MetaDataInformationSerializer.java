/*
 * Turns a MetaDataInfo into a string through the core implementation. It passes the DB details of
 * the user conversation bound to the current thread, so serialization depends on that thread-local
 * state.
 */
package com.zoho.nlp.conversation.serializer;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.ConversationCoreAPI;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;

public class MetaDataInformationSerializer extends StdConverter<MetaDataInfo, String> {

  public String convert(MetaDataInfo meta) {
    ConversationCoreAPI coreAPI = (ConversationCoreAPI) NLPCoreFactory.getNLPCoreImpl();
    return coreAPI.serializeMetaDataInfo(ConversationThreadLocal.getUserConversation().getDbDetails(), meta);
  }
}
