/*
 * Converts an EntityResolvedInformation into a string through the core implementation. It uses the
 * DB details of the user conversation held in ConversationThreadLocal, so the output depends on
 * the conversation bound to the current thread.
 */
package com.zoho.nlp.conversation.serializer;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.ConversationCoreAPI;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;

public class ResolveInformationSerializer extends StdConverter<EntityResolvedInformation, String>{
  
  public String convert(EntityResolvedInformation entityResolvedInformation) {
    ConversationCoreAPI coreAPI = (ConversationCoreAPI) NLPCoreFactory.getNLPCoreImpl();
      return coreAPI.serializeResolveInfo(ConversationThreadLocal.getUserConversation().getDbDetails(), entityResolvedInformation);
  }
}
