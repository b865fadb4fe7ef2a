/*
 * Answers a query through the "FAQ" chat for the given language. getConversationResponse wraps
 * getFAQConversationResponse in trace start and end actions that carry the elapsed milliseconds.
 * getFAQConversationResponse tokenizes the input and fetches the chat. It picks the exception
 * response builder when the inherited nlpConversation holds an NLP exception, and the help-search
 * builder otherwise, then lets nlpConversation build the JSON using the skill type from the
 * inherited queryDetails. processSkill does nothing, no entities are ever reported missing, and
 * additional data is always accepted.
 */
package com.zoho.nlp.conversation.skills;

import com.zoho.nlp.conversation.chitchat.ChitChatAPI;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.chitchat.response.HelpSearchResBuilder;
import com.zoho.nlp.conversation.response.ExceptionResBuilder;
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

public class FAQSkillEngine extends ConversationSkillProcessor {
	private static final Logger LOGGER = Logger.getLogger(FAQSkillEngine.class.getName());

	@Override
	public void processSkill(String sentence, Language language, Object serviceContext, DBDetails dbDetails,
			Map<String, Object> userPropertiesMap, Object response) {
	}

	@Override
	public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext,
			DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object resp) throws Exception {
		// The start time is taken before the trace begins, so the reported span covers only
		// tracing plus the FAQ call.
		Long startTime = System.currentTimeMillis();
		NLPTracer.startMethodAction("FAQ getConvResponse", new StringTrace("Input sentence : " + sentence), Boolean.TRUE);
		JSONObject convResp = getFAQConversationResponse(sentence, language, userPropertiesMap, resp);
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("FAQ getConvResponse", new StringTrace("Process ended"), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
		return convResp;
	}

	@Override
	public String[] getMissingEntities() {
		// An empty array means this skill never asks the user for a follow-up entity.
		return new String[0];
	}

	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext,
			DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
		return Boolean.TRUE;
	}

	public JSONObject getFAQConversationResponse(String sentence, Language language, Map<String, Object> userPropertiesMap, Object resp) {
		try {
			String userInput = NLPUtil.getUserQuery(sentence);
			// The conversation's own query tokens win; otherwise the user query is split on single
			// spaces, e.g. "reset my password" gives ["reset","my","password"]. A null query
			// yields an empty array, so the chat never gets null tokens.
			String[] tokens = nlpConversation.getCurrentQueryTokens() != null ? nlpConversation.getCurrentQueryTokens() : userInput != null ? userInput.split(" ") : new String[0];
			OngoingChat chat = ChitChatAPI.getChat("FAQ", language);
			chat.setChatTokens(tokens);

			// An exception already recorded on the conversation overrides the normal help-search
			// answer.
			if(nlpConversation.getNLPException() != null) {
				String exceptionRespBuilder = ExceptionResBuilder.class.getCanonicalName();
				if(exceptionRespBuilder != null) {
					chat.setResponseBuilder(exceptionRespBuilder.trim());
				}
			} else {
				String helpSearchRespBuilder = HelpSearchResBuilder.class.getCanonicalName();
				if(helpSearchRespBuilder != null) {
					chat.setResponseBuilder(helpSearchRespBuilder.trim());
				}
			}
			// Records the builder actually chosen, which helps when the response comes from the
			// exception path.
			NLPTracer.addMessageAction("FAQ getConvResponse", new StringTrace("FAQ Engine Resp Builder : " + chat.getResponseBuilder()));
			return nlpConversation.getConversationResponse(chat, queryDetails.getSkillType(), sentence, userPropertiesMap, resp);
		} catch (Exception e) {
			// Any failure is logged and an empty JSON object is returned instead of rethrowing, so
			// callers must handle an empty response.
			LOGGER.log(Level.SEVERE, "Exception occurred in getting FAQ conversation response", e);
			return new JSONObject();
		}
	}
}
