/*
 * Answers insights-skill chat turns by building an OngoingChat over the current query tokens and
 * letting the conversation produce the reply through a response builder chosen by whether an NLP
 * exception is set. The skill needs no extra data: it reports no missing entities, accepts all
 * additional data and does nothing in processSkill. getConversationResponse only adds timing
 * traces around getInsightsConversationResponse.
 */
package com.zoho.nlp.raz.conversation.skills;

import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.response.ExceptionResBuilder;
import com.zoho.nlp.conversation.skills.ChitChatSkillEngine;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.conversation.chitchat.response.InsightsResponseBuilder;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class InsightsSkillEngine extends ConversationSkillProcessor {
	
	private static final Logger LOGGER = Logger.getLogger(ChitChatSkillEngine.class.getName());

	/**
	 * Intentionally empty, since all work happens when the conversation response is requested.
	 */
	@Override
	public void processSkill(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
	}

	
	@Override
	public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext,
			DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object resp) throws Exception {
		Long startTime = System.currentTimeMillis();
		NLPTracer.startMethodAction("Insights getConvResponse", new StringTrace("Input sentence : "+sentence), Boolean.TRUE);
		JSONObject convResp = getInsightsConversationResponse(sentence, language);		
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("Insights getConvResponse", new StringTrace("Process ended"), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
		return convResp;
	}

	/**
	 * An empty array means the form-filling step never asks the user for anything.
	 */
	@Override
	public String[] getMissingEntities() {
		return new String[0];
	}

	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language,
			Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
		return Boolean.TRUE;
	}

	
	public JSONObject getInsightsConversationResponse(String sentence, Language language){
		NLPConversation conversation = nlpConversation;
		try {
			String userInput = NLPUtil.getUserQuery(sentence);		
            // Token source in order of preference: the conversation's current tokens, then the
            // user query split on single spaces, then an empty array when the query is null.
            String[] tokens =   (conversation.getCurrentQueryTokens() !=null) ?
                        conversation.getCurrentQueryTokens() : (userInput != null) ? userInput.split(" ") : new String[0];
			// The last argument is the negation of a user property that defaults to false, so it
			// is true unless that property is set to true.
			OngoingChat chat = new OngoingChat(tokens, null, null, RAZConstants.INSIGHTS_SKILL_DEFAULT_RESPONSES, false, null, !NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE));
			
			 // The exception builder takes over whenever the conversation carries an NLP
			 // exception; otherwise the insights builder formats the reply.
			 if(conversation.getNLPException() != null ){
                String exceptionRespBuilder = ExceptionResBuilder.class.getCanonicalName();
                if(exceptionRespBuilder != null){
                    chat.setResponseBuilder(exceptionRespBuilder.trim());
                }
            }else{
                String insightsRespBuilder = InsightsResponseBuilder.class.getCanonicalName();  
                if(insightsRespBuilder !=null){
                     chat.setResponseBuilder(insightsRespBuilder.trim());
                }
            }
            NLPTracer.addMessageAction("Insights getConvResponse", new StringTrace("Insights Engine Resp Builder : "+chat.getResponseBuilder()));  
	    return conversation.getConversationResponse(chat, queryDetails.getSkillType(), sentence);	  
		} catch (Exception e) {
	   LOGGER.log(Level.SEVERE, "Exception occurred in getting Insights conversation response", e);
           return new JSONObject(); 
	   	}               
	}

}
