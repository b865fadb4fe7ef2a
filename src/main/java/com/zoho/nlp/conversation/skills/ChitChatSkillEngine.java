/*
 * Chit-chat skill. getConversationResponse picks an OngoingChat through loadOngoingChat and hands
 * it to the inherited nlpConversation, together with the skill type from queryDetails, to build
 * the JSON response. The call is timed and traced with NLPTracer. processSkill does nothing, the
 * skill reports no missing entities, and validation always returns TRUE.
 */
package com.zoho.nlp.conversation.skills;

import com.zoho.nlp.conversation.ActionStatus;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.chitchat.ChitChatAPI;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.model.ConvTypeFinder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ChitChatSkillEngine extends ConversationSkillProcessor {

  private static final java.util.logging.Logger LOGGER = Logger.getLogger(ChitChatSkillEngine.class.getName());

  public ChitChatSkillEngine() {
  }

  @Override
  public void processSkill(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {

  }

  @Override
  public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response)
      throws Exception {
      
    // The start time is passed to endMethodAction so the trace records the elapsed milliseconds.
    Long startTime = System.currentTimeMillis();
    NLPTracer.startMethodAction("Chitchat getConvResponse", new StringTrace("Input sentence : "+sentence), Boolean.TRUE);
    
    OngoingChat chat = loadOngoingChat(sentence, language);
    
    // The chat can be null when loadOngoingChat caught an exception; it is passed on as is.
    JSONObject convResp = this.nlpConversation.getConversationResponse(chat, queryDetails.getSkillType(), sentence, userPropertiesMap, response);
    
    Long endTime = System.currentTimeMillis();
    NLPTracer.endMethodAction("Chitchat getConvResponse", new StringTrace("Process ended"), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
        
    return convResp;
  }

  @Override
  public String[] getMissingEntities() {
    return new String[]
      {  };
  }
  
  @Override
  public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
    return Boolean.TRUE;
  }
  
  /**
   * Checks run in a fixed order. An "initConv" key returns HELLO_USER. A recorded NLP exception
   * returns EXCEPTION with that exception attached. Otherwise the tokens are categorized: a
   * non-chit-chat result becomes FAQ, and an ALL_REMOVED action status overrides either result.
   * Any exception is logged and null is returned.
   */
  public OngoingChat loadOngoingChat(String sentence, Language language) {
    NLPTracer.startMethodAction("loadOngoingChat", new StringTrace("Input Sentence : "+sentence), Boolean.TRUE);  
    NLPConversation conversation = this.nlpConversation;
    OngoingChat chat = null;
    try
    {
      

      // The early returns skip everything below, but the finally block still traces the chosen
      // chat.
      if (NLPConversation.hasKey(sentence, "initConv")) {
        chat = ChitChatAPI.getChat("HELLO_USER", language);
        return chat;
      }
      if (conversation.getNLPException() != null) {
        chat = ChitChatAPI.getChat("EXCEPTION", language);
        // getChat can return null here, so the exception is only attached when a chat exists.
        if (chat != null) {
          chat.setException(conversation.getNLPException());
        }
        return chat;
      }

      String userQuery = NLPUtil.getUserQuery(sentence);

      // Tokens come from the conversation's current query tokens first. Failing that, the user
      // query is split on single spaces, so "hi there" becomes ["hi", "there"]. With no query at
      // all, an empty array is used.
      String[] tokens = conversation.getCurrentQueryTokens() != null ? conversation.getCurrentQueryTokens() : (userQuery != null) ? userQuery.split(" ") : new String[0];
      
      ConvTypeFinder docCategorizer = new ConvTypeFinder(tokens, language);

      ActionStatus cas = conversation.getConversationHistory().getActionStatus();

      Boolean isZeroEntitiesPresent = Boolean.valueOf((cas != null) && (cas == ActionStatus.ALL_REMOVED));

      Boolean isChitChat = Boolean.valueOf(docCategorizer.isChitChat());

      chat = docCategorizer.getOngoingChat();

      // Non-chit-chat input falls back to the FAQ chat with the tokens attached. If getChat
      // returns null, setChatTokens throws and the catch block returns null.
      if (!isChitChat.booleanValue())
      {
        chat = ChitChatAPI.getChat("FAQ", language);
        chat.setChatTokens(tokens);
      }

      // An ALL_REMOVED status replaces whatever chat was picked above, including the FAQ chat.
      chat = (isZeroEntitiesPresent.booleanValue()) ? ChitChatAPI.getChat("ALL_REMOVED", language) : chat;
      return chat;

    }catch(Exception e)
    {
      LOGGER.log(Level.WARNING, "Some unexpected exception occurred in loading chit chat ongoing chat", e);
      return null;
    }finally
    {
      // Reports the last value assigned to chat. After an exception this can be a chat set before
      // the failure, even though the method returns null.
      NLPTracer.endMethodAction("loadOngoingChat", new StringTrace("Output : "+(chat != null && chat.getChatType() != null ? chat.getChatType() : "None")));
    }
    
  }
}
